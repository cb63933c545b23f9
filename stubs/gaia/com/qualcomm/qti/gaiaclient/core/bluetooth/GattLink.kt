// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served): its
// link to the device and the upgrade it runs over it. The link is a GATT connection to the
// device's upgrade service: a command goes out on one characteristic and the device's answer to it
// comes back as a notification of the other ([command | 0x80, status, data...], status 0 = done).
// The upgrade announces the image size, sends the image in chunks (each answered with the bytes
// the device holds), has the device check it, waits for the app's confirmation, commits it and
// then asks the device until it reports the image installed after its reboot.
package com.qualcomm.qti.gaiaclient.core.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfoType
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState
import java.nio.ByteBuffer
import java.util.UUID

internal object GattLink {
    val SERVICE: UUID = UUID.fromString("6f0a0000-1f5b-4c8e-9a57-3b7c2d1e4f60")
    val COMMAND: UUID = UUID.fromString("6f0a0001-1f5b-4c8e-9a57-3b7c2d1e4f60")
    val ANSWER: UUID = UUID.fromString("6f0a0002-1f5b-4c8e-9a57-3b7c2d1e4f60")
    const val START: Byte = 1
    const val DATA: Byte = 2
    const val VALIDATE: Byte = 3
    const val COMMIT: Byte = 4
    const val STATUS: Byte = 5
    const val ABORT: Byte = 6
    private const val CHUNK = 200
    private const val CONNECT_TIMEOUT_MS = 10_000L
    private const val STATUS_POLL_MS = 500L

    private val main = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var onAnswer: ((ByteArray) -> Unit)? = null
    private var image = ByteArray(0)
    private val publisher get() = GaiaClientService.getPublisherManager()

    /** Connects to the device's upgrade service; [done] tells whether it is reached in time. */
    fun connect(context: Context, address: String, done: (Boolean) -> Unit) {
        var settled = false
        fun settle(reached: Boolean) = main.post { if (!settled) { settled = true; if (!reached) disconnect(); done(reached) } }
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        gatt = device.connectGatt(context, false, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices() else settle(false)
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                val answers = gatt.getService(SERVICE)?.getCharacteristic(ANSWER)
                answers?.let { gatt.setCharacteristicNotification(it, true) }
                settle(answers != null)
            }

            @Deprecated("Deprecated in Java")
            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                if (characteristic.uuid == ANSWER) characteristic.value?.copyOf()?.let { answer -> main.post { onAnswer?.invoke(answer) } }
            }
        }, BluetoothDevice.TRANSPORT_LE)
        main.postDelayed({ settle(false) }, CONNECT_TIMEOUT_MS)
    }

    fun disconnect() {
        gatt?.disconnect()
        gatt?.close()
        gatt = null
    }

    /** Sends [command]; [answered] gets the device's answer when it reports success, else the upgrade fails. */
    private fun send(command: ByteArray, answered: (ByteArray) -> Unit): Boolean {
        val characteristic = gatt?.getService(SERVICE)?.getCharacteristic(COMMAND) ?: return false
        onAnswer = { answer -> if (answer.size >= 2 && answer[0] == (command[0] + 0x80).toByte() && answer[1].toInt() == 0) answered(answer) else fail(null) }
        @Suppress("DEPRECATION")
        characteristic.value = command
        @Suppress("DEPRECATION")
        return gatt!!.writeCharacteristic(characteristic)
    }

    private fun fail(error: UpgradeFail?) {
        onAnswer = null
        publisher.publishUpgradeError(error)
    }

    private fun state(state: UpgradeState) = publisher.publishUpgradeInfo(UpgradeInfo(UpgradeInfoType.STATE, state = state))

    fun startUpgrade(file: ByteArray): Boolean {
        image = file
        state(UpgradeState.INITIALISATION)
        return send(byteArrayOf(START) + ByteBuffer.allocate(4).putInt(image.size).array()) { sendFrom(0) }
    }

    private fun sendFrom(offset: Int) {
        if (offset >= image.size) {
            state(UpgradeState.VALIDATION)
            if (!send(byteArrayOf(VALIDATE)) {
                    publisher.publishUpgradeInfo(UpgradeInfo(UpgradeInfoType.CONFIRMATION, confirmation = UpgradeConfirmation.TRANSFER_COMPLETE))
                }) fail(UpgradeFail(ErrorStatus.NOT_CONNECTED))
            return
        }
        if (offset == 0) state(UpgradeState.UPLOAD)
        val chunk = image.copyOfRange(offset, minOf(offset + CHUNK, image.size))
        val sent = send(byteArrayOf(DATA) + chunk) { answer ->
            val held = ByteBuffer.wrap(answer, 2, 4).int
            publisher.publishUpgradeInfo(UpgradeInfo(UpgradeInfoType.UPLOAD_PROGRESS, uploadProgress = held * 100.0 / image.size))
            sendFrom(held)
        }
        if (!sent) fail(UpgradeFail(ErrorStatus.NOT_CONNECTED))
    }

    /** The app's answer to a confirmation: the transfer accepted commits the image, refused aborts. */
    fun confirm(confirmation: UpgradeConfirmation, accept: Boolean): Boolean = when {
        !accept -> abort()
        confirmation == UpgradeConfirmation.TRANSFER_COMPLETE -> send(byteArrayOf(COMMIT)) { state(UpgradeState.REBOOT); main.postDelayed(::askInstalled, STATUS_POLL_MS) }
        else -> gatt != null
    }

    private fun askInstalled() {
        val sent = send(byteArrayOf(STATUS)) { answer ->
            if (answer.size > 2 && answer[2].toInt() == 1) {
                onAnswer = null
                state(UpgradeState.COMPLETE)
                publisher.publishUpgradeComplete()
            } else main.postDelayed(::askInstalled, STATUS_POLL_MS)
        }
        if (!sent) fail(UpgradeFail(ErrorStatus.NOT_CONNECTED))
    }

    fun abort(): Boolean {
        main.removeCallbacksAndMessages(null)
        return send(byteArrayOf(ABORT)) { onAnswer = null }
    }
}
