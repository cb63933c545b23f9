// Stand-in for the earbud chip vendor's SDK entry point (com.lorvevel.sdk): one process-wide instance holding the
// controls of the earbuds' own link.
package com.lorvevel.sdk

import android.content.Context
import com.lorvevel.sdk.api.control.LorvevelDeviceControl
import com.lorvevel.sdk.api.control.PEQControl
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.lorvevel.sdk.api.utils.ChipType
import com.lorvevel.sdk.api.utils.FotaStatus

class LorvevelSDK private constructor() {
    var chipType: ChipType? = null
    val lorvevelDeviceControl = LorvevelDeviceControl()
    val lorvevelFotaControl = LorvevelFOTAControl()
    val lorvevelEQControl = PEQControl()
    val lorvevelDeviceConnector = LorvevelConnector()
    val isFotaRunning: Boolean
        get() = lorvevelFotaControl.getOTAStatus().let { it == FotaStatus.STATUS_STARTED || it == FotaStatus.STATUS_REBOOT }

    fun init(context: Context, chipType: ChipType) {
        this.chipType = chipType
    }

    companion object {
        private val instance = LorvevelSDK()

        @JvmStatic
        fun getInst() = instance
    }
}
