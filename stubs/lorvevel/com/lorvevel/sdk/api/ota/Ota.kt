// Stand-in for the earbud chip vendor's SDK (com.lorvevel.sdk.api.ota): firmware update over the earbuds' own link.
// It reads the image file in blocks, reporting progress, then waits for applyNewFirmware as the buds would reboot.
package com.lorvevel.sdk.api.ota

import com.lorvevel.sdk.api.utils.FotaStatus
import java.io.File

class FotaSettings(val type: FotaTypeEnum, val target: FotaTargetEnum, val agentPath: String, val partnerPath: String) {
    var fotaMode = FotaModeEnum.Active
    var batteryLevelThrd = 0

    enum class FotaTypeEnum { Typical }
    enum class FotaTargetEnum { Dual }
    enum class FotaModeEnum { Active }
}

class LorvevelFOTAControl {
    interface LorvevelFOTAStatusListener {
        fun onFotaStatusChanged(newStatus: FotaStatus)
        fun onFotaProgressChanged(progress: Int)
    }

    private val listeners = mutableListOf<LorvevelFOTAStatusListener>()
    private var status = FotaStatus.STATUS_UNKNOWN

    fun getOTAStatus(): FotaStatus = status

    private fun setStatus(value: FotaStatus) {
        status = value
        listeners.toList().forEach { it.onFotaStatusChanged(value) }
    }

    fun startDataTransfer(settings: FotaSettings, listener: LorvevelFOTAStatusListener?) {
        listener?.let { listeners.add(it) }
        val image = File(settings.agentPath)
        if (!image.isFile || image.length() == 0L) return setStatus(FotaStatus.STATUS_FAILED)
        setStatus(FotaStatus.STATUS_STARTED)
        var sent = 0L
        image.inputStream().use { input ->
            val block = ByteArray(4096)
            while (status == FotaStatus.STATUS_STARTED) {
                val read = input.read(block)
                if (read < 0) break
                sent += read
                val progress = (sent * 100 / image.length()).toInt()
                listeners.toList().forEach { it.onFotaProgressChanged(progress) }
            }
        }
        if (status == FotaStatus.STATUS_STARTED) setStatus(FotaStatus.STATUS_REBOOT)
    }

    fun applyNewFirmware(batteryThreshold: Int) {
        if (status == FotaStatus.STATUS_REBOOT) setStatus(FotaStatus.STATUS_SUCCEED)
    }

    fun stopDataTransfer() {
        if (status == FotaStatus.STATUS_STARTED || status == FotaStatus.STATUS_REBOOT) setStatus(FotaStatus.STATUS_CANCELLED)
    }

    fun unregisterOTAStatusListener(listener: LorvevelFOTAStatusListener?) {
        listeners.remove(listener)
    }
}
