// Stand-in for the GAIA side of a Qualcomm-based product (T5 earbuds, Fives/Sevens/Nines
// speakers): GAIA packets (vendor id, command id, payload, big-endian) written to the command
// characteristic are answered on the response characteristic. It keeps the EQ preset, the packed
// EQ band gains and the passthrough (leak-through) state and mode; a get command (the set command
// with bit 0x0080) answers what was last set. It runs the device side of the VM upgrade: it asks
// for the image in blocks, keeps it, validates it, reboots (dropping the link) and commits it.
package standin.ble

import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

class GaiaResponder(private val product: BleProductModel) {

    /** The image the product runs after the last committed upgrade (empty: the factory image). */
    var installedImage = ByteArray(0)
        private set

    private val settings = mutableMapOf(
        SET_EQ_PRESET to byteArrayOf(0),
        SET_PASSTHROUGH_ENABLED to byteArrayOf(0),
        SET_PASSTHROUGH_MODE to byteArrayOf(1),
    )
    private val eqBands = mutableMapOf<Byte, ByteArray>()
    private val registeredEvents = mutableSetOf<Int>()

    /** The EQ it holds: the preset number and each band's gain (thirtieths of a dB) by the band's parameter id. */
    fun eq(): Pair<Int, Map<Int, Int>> = settings.getValue(SET_EQ_PRESET)[0].toInt() to
        eqBands.entries.associate { (id, gain) -> id.toInt() to ((gain[0].toInt() shl 8) or (gain[1].toInt() and 0xFF)).toShort().toInt() }

    /** The passthrough it holds: whether it is on, and the mode (0 low, 1 medium, 2 high). */
    fun passthrough(): Pair<Boolean, Int> = (settings.getValue(SET_PASSTHROUGH_ENABLED)[0].toInt() == 1) to settings.getValue(SET_PASSTHROUGH_MODE)[0].toInt()

    // Upgrade state, kept across the reboot.
    private var upgradeConnected = false
    private var resumePoint = RESUME_START
    private var fileIdentifier = ByteArray(0)
    private val image = ByteArrayOutputStream()
    private var bytesAwaited = 0

    init {
        product.addService(SERVICE, COMMAND to ByteArray(0), RESPONSE to ByteArray(0), DATA_ENDPOINT to ByteArray(0))
        product.onWrite(COMMAND) { bytes -> onCommand(bytes) }
    }

    private fun send(command: Int, payload: ByteArray) = product.notify(RESPONSE,
        byteArrayOf((VENDOR shr 8).toByte(), VENDOR.toByte(), (command shr 8).toByte(), command.toByte()) + payload)

    private fun ack(command: Int, status: Int, data: ByteArray = ByteArray(0)) = send(command or ACK, byteArrayOf(status.toByte()) + data)

    private fun onCommand(bytes: ByteArray) {
        if (bytes.size < 4) return
        val vendor = int(bytes, 0, 2)
        val command = int(bytes, 2, 2)
        val payload = bytes.copyOfRange(4, bytes.size)
        if (command and ACK != 0) return // the app's acknowledgement of an event
        if (vendor != VENDOR) return ack(command, NOT_SUPPORTED)
        when {
            command == REGISTER_NOTIFICATION -> {
                if (payload.isEmpty()) return ack(command, INVALID_PARAMETER)
                registeredEvents.add(payload[0].toInt() and 0xFF)
                ack(command, SUCCESS, byteArrayOf(payload[0]))
            }
            command == CANCEL_NOTIFICATION -> {
                if (payload.isNotEmpty()) registeredEvents.remove(payload[0].toInt() and 0xFF)
                ack(command, SUCCESS)
            }
            command == VM_UPGRADE_CONNECT -> { upgradeConnected = true; ack(command, SUCCESS) }
            command == VM_UPGRADE_DISCONNECT -> { upgradeConnected = false; ack(command, SUCCESS) }
            command == VM_UPGRADE_CONTROL -> {
                if (!upgradeConnected || payload.size < 3) return ack(command, INCORRECT_STATE)
                ack(command, SUCCESS)
                onUpgradePacket(payload[0].toInt() and 0xFF, payload.copyOfRange(3, payload.size))
            }
            command == SET_EQ_PARAMETER_PACKED -> {
                if (payload.size < 4) return ack(command, INVALID_PARAMETER)
                eqBands[payload[1]] = payload.copyOfRange(2, 4)
                ack(command, SUCCESS)
            }
            command == SET_EQ_PARAMETER_PACKED or GET -> {
                if (payload.size < 2) return ack(command, INVALID_PARAMETER)
                ack(command, SUCCESS, byteArrayOf(payload[0], payload[1]) + (eqBands[payload[1]] ?: ByteArray(2)))
            }
            command in settings -> {
                if (payload.isEmpty()) return ack(command, INVALID_PARAMETER)
                settings[command] = payload
                ack(command, SUCCESS)
            }
            command and GET != 0 && (command and GET.inv()) in settings -> ack(command, SUCCESS, settings.getValue(command and GET.inv()))
            else -> ack(command, NOT_SUPPORTED)
        }
    }

    //region VM upgrade
    private fun upgradeEvent(opCode: Int, data: ByteArray = ByteArray(0)) {
        if (EVENT_VMU_PACKET !in registeredEvents) return
        send(EVENT_NOTIFICATION, byteArrayOf(EVENT_VMU_PACKET.toByte(), opCode.toByte(), (data.size shr 8).toByte(), data.size.toByte()) + data)
    }

    private fun askForBytes() {
        bytesAwaited = BLOCK_SIZE
        upgradeEvent(UPGRADE_DATA_BYTES_REQ, bigEndian(BLOCK_SIZE, 4) + bigEndian(0, 4))
    }

    private fun onUpgradePacket(opCode: Int, data: ByteArray) {
        when (opCode) {
            UPGRADE_SYNC_REQ -> {
                // Another image than the one it holds part of: start over.
                if (!data.contentEquals(fileIdentifier)) {
                    fileIdentifier = data
                    resumePoint = RESUME_START
                    image.reset()
                }
                upgradeEvent(UPGRADE_SYNC_CFM, byteArrayOf(resumePoint.toByte()) + fileIdentifier + byteArrayOf(PROTOCOL_VERSION))
            }
            // The battery level in this confirmation is a fixed value in this stub, whereas a real
            // device reports its own level there.
            UPGRADE_START_REQ -> upgradeEvent(UPGRADE_START_CFM, byteArrayOf(SUCCESS.toByte()) + bigEndian(BATTERY_OK, 2))
            UPGRADE_START_DATA_REQ -> { image.reset(); askForBytes() }
            UPGRADE_DATA -> {
                if (data.isEmpty() || resumePoint != RESUME_START) return upgradeEvent(UPGRADE_ERROR_WARN_IND, bigEndian(ERROR_WRONG_STATE, 2))
                image.write(data, 1, data.size - 1)
                bytesAwaited -= data.size - 1
                when {
                    data[0].toInt() == 1 -> resumePoint = RESUME_PRE_VALIDATE
                    bytesAwaited <= 0 -> askForBytes()
                }
            }
            UPGRADE_IS_VALIDATION_DONE_REQ -> when {
                resumePoint != RESUME_PRE_VALIDATE -> upgradeEvent(UPGRADE_ERROR_WARN_IND, bigEndian(ERROR_WRONG_STATE, 2))
                // Validation here only checks that some bytes arrived, and the answer comes at
                // once; a real GAIA device checks the image it received before it signals that the
                // transfer is complete.
                image.size() == 0 -> upgradeEvent(UPGRADE_ERROR_WARN_IND, bigEndian(ERROR_IMAGE_INVALID, 2))
                else -> { resumePoint = RESUME_PRE_REBOOT; upgradeEvent(UPGRADE_TRANSFER_COMPLETE_IND) }
            }
            UPGRADE_TRANSFER_COMPLETE_RES -> if (data.isNotEmpty() && data[0].toInt() == 0 && resumePoint == RESUME_PRE_REBOOT) {
                // Reboots into the new image and waits for the app to come back.
                resumePoint = RESUME_POST_REBOOT
                upgradeConnected = false
                registeredEvents.clear()
                product.poweredOn = false
                product.dropLinks()
                // The reboot is simulated by powering off for a fixed 1000 ms and then back on,
                // with no new advertising or state of its own; a real device takes as long as its
                // own restart does.
                product.scheduler.scheduleDirect({ product.poweredOn = true }, REBOOT_MS, TimeUnit.MILLISECONDS)
            }
            UPGRADE_IN_PROGRESS_RES -> if (resumePoint == RESUME_POST_REBOOT) upgradeEvent(UPGRADE_COMMIT_REQ)
            UPGRADE_COMMIT_CFM -> {
                if (data.isNotEmpty() && data[0].toInt() == 0 && resumePoint == RESUME_POST_REBOOT) installedImage = image.toByteArray()
                finishUpgrade()
                upgradeEvent(UPGRADE_COMPLETE_IND)
            }
            UPGRADE_ABORT_REQ -> { finishUpgrade(); upgradeEvent(UPGRADE_ABORT_CFM) }
            UPGRADE_ERROR_WARN_RES -> Unit
            else -> upgradeEvent(UPGRADE_ERROR_WARN_IND, bigEndian(ERROR_WRONG_STATE, 2))
        }
    }

    private fun finishUpgrade() {
        resumePoint = RESUME_START
        fileIdentifier = ByteArray(0)
        image.reset()
    }
    //endregion

    private fun int(bytes: ByteArray, offset: Int, length: Int) =
        (0 until length).fold(0) { value, i -> (value shl 8) or (bytes[offset + i].toInt() and 0xFF) }

    private fun bigEndian(value: Int, length: Int) = ByteArray(length) { i -> (value shr ((length - 1 - i) * 8)).toByte() }

    companion object {
        val SERVICE: UUID = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5")
        val COMMAND: UUID = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5")
        val RESPONSE: UUID = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5")
        val DATA_ENDPOINT: UUID = UUID.fromString("00001103-d102-11e1-9b23-00025b00a5a5")

        private const val VENDOR = 0x000A
        private const val ACK = 0x8000
        private const val GET = 0x0080
        private const val SUCCESS = 0
        private const val NOT_SUPPORTED = 1
        private const val INCORRECT_STATE = 6
        private const val INVALID_PARAMETER = 5

        private const val REGISTER_NOTIFICATION = 0x4001
        private const val CANCEL_NOTIFICATION = 0x4002
        private const val EVENT_NOTIFICATION = 0x4003
        private const val SET_EQ_PRESET = 0x0214
        private const val SET_EQ_PARAMETER_PACKED = 0x021A
        private const val SET_PASSTHROUGH_ENABLED = 0x022F
        private const val SET_PASSTHROUGH_MODE = 0x0123
        private const val VM_UPGRADE_CONNECT = 0x0640
        private const val VM_UPGRADE_DISCONNECT = 0x0641
        private const val VM_UPGRADE_CONTROL = 0x0642
        private const val EVENT_VMU_PACKET = 0x12

        private const val BLOCK_SIZE = 4096
        private const val PROTOCOL_VERSION: Byte = 3
        private const val BATTERY_OK = 0x0FFF
        private const val REBOOT_MS = 1000L
        private const val ERROR_WRONG_STATE = 0x0081
        private const val ERROR_IMAGE_INVALID = 0x0021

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
        private const val UPGRADE_ERROR_WARN_RES = 0x1F

        private const val RESUME_START = 0
        private const val RESUME_PRE_VALIDATE = 1
        private const val RESUME_PRE_REBOOT = 2
        private const val RESUME_POST_REBOOT = 3
    }
}
