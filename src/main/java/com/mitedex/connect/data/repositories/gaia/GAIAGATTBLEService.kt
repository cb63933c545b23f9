/*
 * Bound service that owns one BLE connection to a GAIA device and drives the device's firmware
 * upgrade as a packet-driven state machine. connectToDevice opens the link and subscribes to the
 * response characteristic. Every notification goes into the gaia manager, which hands VM upgrade
 * events to onUpgradePacket and sends acknowledgements back to this class. Outgoing commands go
 * through the manager's sendGAIAPacket, which writes the command characteristic and returns false
 * while connection is null. The upgrade state (file bytes, offset, bytes requested, resume point
 * and reboot flag) is shared by the packet handler and the acknowledgement callbacks, so the data
 * phase moves forward one packet per acknowledgement.
 */
package com.mitedex.connect.data.repositories.gaia

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.mitedex.connect.data.gaia.MitedexGaiaManager
import com.mitedex.connect.data.repositories.gaia.gatt.GATT
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.qualcomm.qti.libraries.gaia.GAIA
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Bound service that holds the GAIA link to a device over BLE and runs the VM upgrade of its
 * firmware. Everything it has to tell goes out on gaiaMessageSubject:
 * message 0 connection state (material: 0 disconnected, 1 connecting, 2 connected), 3 error,
 * 4 GAIA ready, 6 GATT (altMessage 7: RWCP state, material Boolean) and 7 upgrade (altMessage
 * 0 finished, 1 confirmation asked (material: confirmation), 2 step (material: step), 3 error
 * (material: UpgradeError), 4 upload progress in percent (material: Double)).
 */
class GAIAGATTBLEService : Service(), KoinComponent {

    /**
     * One event for observers: message picks the group from the companion's MESSAGE_ constants,
     * altMessage picks the kind within that group, and material carries its data, as the class
     * comment lists.
     */
    data class GaiaMessage(val message: Int, val altMessage: Int = 0, val material: Any? = null)

    /**
     * Returned from onBind so that a client in the same process can reach the service instance
     * directly.
     */
    inner class LocalBinder : Binder() {
        val service: GAIAGATTBLEService get() = this@GAIAGATTBLEService
    }

    private val binder = LocalBinder()
    private val rxBleClient: RxBleClient by inject()
    /**
     * Holds the connection, its notification stream, MTU requests, writes and timers; clearing it
     * drops the link together with every pending write and timer.
     */
    private val connectionDisposables = CompositeDisposable()

    /**
     * This subject is hot: an observer that subscribes late misses earlier events, including the
     * last connection state.
     */
    val gaiaMessageSubject: PublishSubject<GaiaMessage> = PublishSubject.create()

    /**
     * True from a readable file in startUpgrade until a completion or an abort confirmation
     * reaches endUpgrade.
     */
    var isUpgrading = false
        private set

    private var connection: RxBleConnection? = null
    private var deviceAddress: String? = null
    /**
     * Starts at the 23-byte default ATT MTU and changes only when a requestMtu succeeds, which
     * sets the size of each data packet.
     */
    private var mtuSize = DEFAULT_MTU
    private var rwcpInitialWindow = 0
    private var rwcpMaximumWindow = 0

    /**
     * The whole firmware image is held in memory for the upgrade; fileOffset is the next byte to
     * send, and bytesToSend is what the device still wants from its last request.
     */
    private var file: ByteArray = ByteArray(0)
    private var fileOffset = 0
    private var bytesToSend = 0
    /**
     * Set once the transfer-complete confirmation is answered. It turns a lost link into a
     * reconnect instead of an error, and it makes the next GAIA ready restart the upgrade
     * handshake.
     */
    private var awaitingReboot = false
    /**
     * Reset to 0 by each connection that comes up, so the limit counts consecutive failed
     * reconnects.
     */
    private var reconnectAttempts = 0

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        connectionDisposables.dispose()
        super.onDestroy()
    }

    //region Connection
    fun connectToDevice(address: String) {
        // Drops any previous link first, so only one connection and notification stream is live at
        // a time.
        connectionDisposables.clear()
        deviceAddress = address
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_CONNECTION_STATE, material = STATE_CONNECTING))
        connectionDisposables.add(
            rxBleClient.getBleDevice(address).establishConnection(false)
                .doOnNext { rxConnection ->
                    connection = rxConnection
                    reconnectAttempts = 0
                    // Connected is reported as soon as the link is up, before services are
                    // discovered; GAIA ready follows separately.
                    gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_CONNECTION_STATE, material = STATE_CONNECTED))
                }
                .flatMap { rxConnection ->
                    rxConnection.discoverServices().toObservable()
                        .flatMap { rxConnection.setupNotification(GATT.UUIDs.CHARACTERISTIC_GAIA_RESPONSE_UUID) }
                        .doOnNext { onGaiaReady() }
                        .flatMap { it }
                }
                .subscribe({ gaia.onReceiveGAIAPacket(it) }, { error -> onConnectionLost(error) })
        )
    }

    /**
     * Clearing deviceAddress also keeps onConnectionLost from scheduling a reconnect to this
     * device.
     */
    fun disconnectDevice() {
        deviceAddress = null
        connectionDisposables.clear()
        connection = null
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_CONNECTION_STATE, material = STATE_DISCONNECTED))
    }

    /**
     * Runs for every connection, reconnects included, once the response notification is set up and
     * before any packet from it is handled.
     */
    private fun onGaiaReady() {
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_GAIA_READY))
        // Back from the reboot that follows the transfer: the upgrade goes on from where the
        // device says it stands.
        if (isUpgrading && awaitingReboot) {
            // Cleared before connectUpgrade, so a link lost after this point is reported as an
            // error instead of being retried.
            awaitingReboot = false
            connectUpgrade()
        }
    }

    /**
     * Reconnects only while waiting for the device to reboot after the transfer, with up to
     * MAX_RECONNECT_ATTEMPTS tries 2000 ms apart. Any other loss, or an eleventh consecutive one,
     * is reported as MESSAGE_ERROR.
     */
    private fun onConnectionLost(error: Throwable) {
        Timber.e(error, "GAIA connection lost")
        connection = null
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_CONNECTION_STATE, material = STATE_DISCONNECTED))
        val address = deviceAddress
        if (isUpgrading && awaitingReboot && address != null && reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
            reconnectAttempts++
            connectionDisposables.add(
                io.reactivex.Completable.timer(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
                    .subscribe { connectToDevice(address) }
            )
        } else {
            gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_ERROR, material = error))
        }
    }

    /**
     * Does nothing without a live connection; mtuSize changes only when the device grants the
     * request, and then to the value it grants.
     */
    fun setMtuSize(size: Int) {
        connection?.let { rxConnection ->
            connectionDisposables.add(rxConnection.requestMtu(size).subscribe({ mtuSize = it }, { Timber.e(it) }))
        }
    }

    /**
     * These windows are stored only for the log line in enableRWCP; nothing else reads them.
     */
    fun setRWCPInitialWindow(size: Int) {
        rwcpInitialWindow = size
    }

    fun setRWCPMaximumWindow(size: Int) {
        rwcpMaximumWindow = size
    }

    /**
     * RWCP is not run here: the upgrade data goes in acknowledged GAIA commands, so the answer is
     * always that RWCP is off.
     */
    fun enableRWCP(enabled: Boolean) {
        Timber.i("RWCP asked: $enabled (windows $rwcpInitialWindow/$rwcpMaximumWindow), upgrade runs without it")
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_GATT, GATT_MESSAGE_RWCP_ENABLED, false))
    }
    //endregion

    //region Upgrade
    fun startUpgrade(firmware: File) {
        // A file that cannot be read is reported as an upgrade error before any state changes, so
        // isUpgrading stays false.
        file = try {
            firmware.readBytes()
        } catch (e: Exception) {
            reportUpgradeError(UpgradeError(UpgradeError.ERROR_FILE, exception = e))
            return
        }
        isUpgrading = true
        awaitingReboot = false
        fileOffset = 0
        reportStep(STEP_SYNC)
        // Starts the handshake: it registers for upgrade events and connects the upgrade session,
        // and the sync request goes out once that connect is acknowledged.
        connectUpgrade()
    }

    /**
     * Answers a confirmation that the service asked for through askConfirmation; a refusal of any
     * kind aborts the upgrade instead.
     */
    fun sendConfirmation(confirmation: Int, accept: Boolean) {
        if (!accept) {
            abortUpgrade()
            return
        }
        when (confirmation) {
            CONFIRMATION_TRANSFER_COMPLETE -> {
                // Set before the response, so that the reboot and the lost link that follow lead
                // to a reconnect rather than an error.
                awaitingReboot = true
                reportStep(STEP_REBOOT)
                sendUpgradePacket(UPGRADE_TRANSFER_COMPLETE_RES, byteArrayOf(0))
            }
            CONFIRMATION_COMMIT -> {
                reportStep(STEP_COMMIT)
                sendUpgradePacket(UPGRADE_COMMIT_CFM, byteArrayOf(0))
            }
            CONFIRMATION_IN_PROGRESS -> sendUpgradePacket(UPGRADE_IN_PROGRESS_RES, byteArrayOf(0))
        }
    }

    fun abortUpgrade() {
        // Outside an upgrade nothing is sent. Otherwise the device's abort confirmation ends the
        // upgrade and is reported as an error.
        if (isUpgrading) sendUpgradePacket(UPGRADE_ABORT_REQ)
    }

    private fun connectUpgrade() {
        // Registers for EVENT_VMU_PACKET notifications first so that upgrade replies reach
        // manageReceivedPacket.
        gaia.createRequest(gaia.buildGaiaNotificationPacket(EVENT_VMU_PACKET))
        gaia.createRequest(gaia.createPacket(COMMAND_VM_UPGRADE_CONNECT))
    }

    /**
     * Only clears local state and closes the upgrade session; observers learn the outcome from the
     * message the caller sends next.
     */
    private fun endUpgrade() {
        isUpgrading = false
        awaitingReboot = false
        gaia.createRequest(gaia.createPacket(COMMAND_VM_UPGRADE_DISCONNECT))
    }

    private fun sendUpgradePacket(opCode: Int, data: ByteArray = ByteArray(0)) {
        // Layout is the op code byte, the data length as two big-endian bytes, then the data;
        // UPGRADE_DATA with 5 data bytes gives 04 00 05 followed by those bytes.
        val payload = ByteArray(UPGRADE_HEADER_LENGTH + data.size)
        payload[0] = opCode.toByte()
        Utils.copyIntIntoByteArray(data.size, payload, 1, 2, false)
        data.copyInto(payload, UPGRADE_HEADER_LENGTH)
        gaia.createRequest(gaia.createPacket(COMMAND_VM_UPGRADE_CONTROL, payload))
    }

    /** Sends the next packet of the bytes the device asked for; the next one follows its ack. */
    private fun sendNextDataPacket() {
        // Stops once the device's request is met or the file is used up; the next
        // UPGRADE_DATA_BYTES_REQ starts another run.
        if (bytesToSend <= 0 || fileOffset >= file.size) return
        // With MTU 23 this is min(12, bytesToSend, remaining), so a request for 5 bytes sends 5
        // and a request for 100 sends 12 per packet.
        val size = minOf(mtuSize - DATA_PACKET_OVERHEAD, bytesToSend, file.size - fileOffset)
        val isLast = fileOffset + size >= file.size
        // The flag byte is 1 only on the packet that reaches the end of the file.
        val data = byteArrayOf(if (isLast) 1 else 0) + file.copyOfRange(fileOffset, fileOffset + size)
        fileOffset += size
        bytesToSend -= size
        sendUpgradePacket(UPGRADE_DATA, data)
        // Progress is the share of the whole file sent, so a transfer that skipped ahead can start
        // above 0 percent.
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_UPGRADE, UPGRADE_UPLOAD_PROGRESS, fileOffset * 100.0 / file.size))
        // After the last packet the service asks whether validation is done. The acknowledgement
        // of that control command calls sendNextDataPacket, which then returns at once.
        if (isLast) {
            reportStep(STEP_VALIDATION)
            sendUpgradePacket(UPGRADE_IS_VALIDATION_DONE_REQ)
        }
    }

    private fun onUpgradePacket(data: ByteArray) {
        // Packets shorter than the header are dropped. The length field in bytes 1 and 2 is not
        // read; the body is everything after the header.
        if (data.size < UPGRADE_HEADER_LENGTH) return
        val opCode = data[0].toInt() and 0xFF
        val body = data.copyOfRange(UPGRADE_HEADER_LENGTH, data.size)
        when (opCode) {
            UPGRADE_SYNC_CFM -> {
                // An empty body counts as a fresh start; otherwise the first body byte selects the
                // RESUME_ case used after the start confirmation.
                resumePoint = if (body.isNotEmpty()) body[0].toInt() else RESUME_START
                sendUpgradePacket(UPGRADE_START_REQ)
            }
            UPGRADE_START_CFM -> {
                // A nonzero first body byte is reported as board not ready, and nothing more is
                // sent.
                if (body.isNotEmpty() && body[0].toInt() != 0) {
                    reportUpgradeError(UpgradeError(UpgradeError.ERROR_BOARD_NOT_READY))
                    return
                }
                // Any resume value outside the four listed falls through to asking for commit
                // confirmation.
                when (resumePoint) {
                    RESUME_START -> {
                        fileOffset = 0
                        reportStep(STEP_UPLOAD)
                        sendUpgradePacket(UPGRADE_START_DATA_REQ)
                    }
                    RESUME_PRE_VALIDATE -> {
                        reportStep(STEP_VALIDATION)
                        sendUpgradePacket(UPGRADE_IS_VALIDATION_DONE_REQ)
                    }
                    RESUME_PRE_REBOOT -> askConfirmation(CONFIRMATION_TRANSFER_COMPLETE)
                    RESUME_POST_REBOOT -> askConfirmation(CONFIRMATION_IN_PROGRESS)
                    else -> askConfirmation(CONFIRMATION_COMMIT)
                }
            }
            UPGRADE_DATA_BYTES_REQ -> {
                // The body holds a 4-byte count and then a 4-byte offset, both big-endian. The
                // offset is added to the current position, so after 120 bytes sent, a count of 240
                // with offset 0 sends bytes 120 to 359.
                if (body.size < 8) return
                bytesToSend = Utils.extractIntFromByteArray(body, 0, 4, false)
                fileOffset += Utils.extractIntFromByteArray(body, 4, 4, false)
                if (fileOffset < 0 || fileOffset > file.size) {
                    reportUpgradeError(UpgradeError(UpgradeError.ERROR_WRONG_DATA_PARAMETER))
                    return
                }
                sendNextDataPacket()
            }
            UPGRADE_IS_VALIDATION_DONE_CFM -> {
                // The device's 2-byte wait in milliseconds sets when to ask again; the timer lives
                // in connectionDisposables, so a disconnect cancels the poll.
                val wait = if (body.size >= 2) Utils.extractIntFromByteArray(body, 0, 2, false).toLong() else 0L
                connectionDisposables.add(
                    io.reactivex.Completable.timer(wait, TimeUnit.MILLISECONDS)
                        .subscribe { sendUpgradePacket(UPGRADE_IS_VALIDATION_DONE_REQ) }
                )
            }
            UPGRADE_TRANSFER_COMPLETE_IND -> askConfirmation(CONFIRMATION_TRANSFER_COMPLETE)
            UPGRADE_COMMIT_REQ -> askConfirmation(CONFIRMATION_COMMIT)
            // endUpgrade runs before the finished message, so isUpgrading already reads false when
            // observers react.
            UPGRADE_COMPLETE_IND -> {
                endUpgrade()
                gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_UPGRADE, UPGRADE_FINISHED))
            }
            // An abort the device confirmed is reported as an error that carries UPGRADE_ABORT_CFM
            // as its code.
            UPGRADE_ABORT_CFM -> {
                endUpgrade()
                reportUpgradeError(UpgradeError(UpgradeError.ERROR_RECEIVED, UPGRADE_ABORT_CFM))
            }
            UPGRADE_ERROR_WARN_IND -> {
                val code = if (body.size >= 2) Utils.extractIntFromByteArray(body, 0, 2, false) else 0
                // copyOf(2) pads a shorter body with zeros, so the response always carries two
                // bytes; the reported code is 0 when the body had fewer than two.
                sendUpgradePacket(UPGRADE_ERROR_WARN_RES, body.copyOf(2))
                reportUpgradeError(UpgradeError(UpgradeError.ERROR_RECEIVED, code))
            }
        }
    }

    /**
     * Set by each sync confirmation and read by the start confirmation that follows it.
     */
    private var resumePoint = RESUME_START

    private fun askConfirmation(confirmation: Int) =
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_UPGRADE, UPGRADE_REQUEST_CONFIRMATION, confirmation))

    private fun reportStep(step: Int) =
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_UPGRADE, UPGRADE_STEP_HAS_CHANGED, step))

    private fun reportUpgradeError(error: UpgradeError) =
        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_UPGRADE, UPGRADE_ERROR, error))

    /** Last 4 bytes of the file's MD5: the device matches it to a transfer it already holds. */
    private fun fileIdentifier(): ByteArray = MessageDigest.getInstance("MD5").digest(file).let { it.copyOfRange(it.size - 4, it.size) }
    //endregion

    private val gaia = object : MitedexGaiaManager() {
        // Handles only event notifications whose first payload byte is EVENT_VMU_PACKET, passing
        // the rest of the payload on; every other packet returns false.
        override fun manageReceivedPacket(packet: GaiaPacket?): Boolean {
            if (packet?.command != GAIA.COMMAND_EVENT_NOTIFICATION || packet.payload.isEmpty()) return false
            if (packet.payload[0].toInt() != EVENT_VMU_PACKET) return false
            onUpgradePacket(packet.payload.copyOfRange(1, packet.payload.size))
            return true
        }

        // The connect acknowledgement starts the sync with the file identifier; every
        // upgrade-control acknowledgement, whatever packet it answers, drives the next data
        // packet.
        override fun receiveSuccessfulAcknowledgement(packet: GaiaPacket?) {
            when (packet?.command) {
                COMMAND_VM_UPGRADE_CONNECT -> sendUpgradePacket(UPGRADE_SYNC_REQ, fileIdentifier())
                COMMAND_VM_UPGRADE_CONTROL -> sendNextDataPacket()
            }
        }

        // Negative acknowledgements of the connect or control commands report their status as an
        // upgrade error; all others are ignored.
        override fun receiveUnsuccessfulAcknowledgement(packet: GaiaPacket?) {
            when (packet?.command) {
                COMMAND_VM_UPGRADE_CONNECT, COMMAND_VM_UPGRADE_CONTROL ->
                    reportUpgradeError(UpgradeError(UpgradeError.ERROR_RECEIVED, packet.status))
            }
        }

        override fun hasNotReceivedAcknowledgementPacket(packet: GaiaPacket?) {
            Timber.e("No acknowledgement of GAIA command ${packet?.command}")
        }

        override fun onSendingFailed(packet: GaiaPacket?) {
            gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_ERROR, material = Exception("Could not send GAIA command ${packet?.command}")))
        }

        // Returns true once the write is queued, before it completes; a failed write is reported
        // later as MESSAGE_ERROR.
        override fun sendGAIAPacket(bytes: ByteArray?): Boolean {
            val rxConnection = connection ?: return false
            if (bytes == null) return false
            connectionDisposables.add(
                rxConnection.writeCharacteristic(GATT.UUIDs.CHARACTERISTIC_GAIA_COMMAND_UUID, bytes)
                    .subscribe({}, { error ->
                        Timber.e(error)
                        gaiaMessageSubject.onNext(GaiaMessage(MESSAGE_ERROR, material = error))
                    })
            )
            return true
        }
    }

    /**
     * The MESSAGE_, STATE_, UPGRADE_, STEP_ and CONFIRMATION_ values are public because observers
     * compare GaiaMessage fields against them.
     */
    companion object {
        const val MESSAGE_CONNECTION_STATE = 0
        const val MESSAGE_ERROR = 3
        const val MESSAGE_GAIA_READY = 4
        const val MESSAGE_GATT = 6
        const val MESSAGE_UPGRADE = 7

        const val STATE_DISCONNECTED = 0
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2

        const val GATT_MESSAGE_RWCP_ENABLED = 7

        const val UPGRADE_FINISHED = 0
        const val UPGRADE_REQUEST_CONFIRMATION = 1
        const val UPGRADE_STEP_HAS_CHANGED = 2
        const val UPGRADE_ERROR = 3
        const val UPGRADE_UPLOAD_PROGRESS = 4

        const val STEP_SYNC = 0
        const val STEP_UPLOAD = 1
        const val STEP_VALIDATION = 2
        const val STEP_REBOOT = 3
        const val STEP_COMMIT = 4

        const val CONFIRMATION_TRANSFER_COMPLETE = 1
        const val CONFIRMATION_COMMIT = 2
        const val CONFIRMATION_IN_PROGRESS = 3

        private const val DEFAULT_MTU = 23
        private const val MAX_RECONNECT_ATTEMPTS = 10
        private const val RECONNECT_DELAY_MS = 2000L

        // GAIA commands and the event that carries upgrade packets.
        private const val COMMAND_VM_UPGRADE_CONNECT = 0x0640
        private const val COMMAND_VM_UPGRADE_DISCONNECT = 0x0641
        private const val COMMAND_VM_UPGRADE_CONTROL = 0x0642
        private const val EVENT_VMU_PACKET = 0x12

        // Upgrade packets: op code, 2-byte length, data. A data packet adds a last-packet flag;
        // with the ATT, GAIA and upgrade headers that leaves MTU - 11 bytes of file per packet.
        private const val UPGRADE_HEADER_LENGTH = 3
        private const val DATA_PACKET_OVERHEAD = 11
        private const val UPGRADE_START_REQ = 0x01
        private const val UPGRADE_START_CFM = 0x02
        private const val UPGRADE_DATA_BYTES_REQ = 0x03
        private const val UPGRADE_DATA = 0x04
        private const val UPGRADE_ABORT_REQ = 0x07
        private const val UPGRADE_ABORT_CFM = 0x08
        private const val UPGRADE_TRANSFER_COMPLETE_IND = 0x0B
        private const val UPGRADE_TRANSFER_COMPLETE_RES = 0x0C
        private const val UPGRADE_IN_PROGRESS_RES = 0x0D
        private const val UPGRADE_COMMIT_REQ = 0x0F
        private const val UPGRADE_COMMIT_CFM = 0x10
        private const val UPGRADE_ERROR_WARN_IND = 0x11
        private const val UPGRADE_COMPLETE_IND = 0x12
        private const val UPGRADE_SYNC_REQ = 0x13
        private const val UPGRADE_SYNC_CFM = 0x14
        private const val UPGRADE_START_DATA_REQ = 0x15
        private const val UPGRADE_IS_VALIDATION_DONE_REQ = 0x16
        private const val UPGRADE_IS_VALIDATION_DONE_CFM = 0x17
        private const val UPGRADE_ERROR_WARN_RES = 0x1F

        // Where the device stands in an upgrade, from UPGRADE_SYNC_CFM.
        private const val RESUME_START = 0
        private const val RESUME_PRE_VALIDATE = 1
        private const val RESUME_PRE_REBOOT = 2
        private const val RESUME_POST_REBOOT = 3
    }
}
