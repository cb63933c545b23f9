// Stand-in for the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia, not served): GAIA over
// BLE, written as vendor id (2 bytes), command id (2 bytes) and payload, big-endian.
package com.qualcomm.qti.libraries.gaia.packets

import com.qualcomm.qti.libraries.gaia.GAIA
import com.qualcomm.qti.libraries.gaia.GaiaException

class GaiaPacketBLE(vendor: Int, command: Int, payload: ByteArray = ByteArray(0)) : GaiaPacket(vendor, command, payload) {

    override val bytes: ByteArray
        get() = byteArrayOf(
            (vendor shr 8).toByte(), vendor.toByte(), (commandId shr 8).toByte(), commandId.toByte(),
        ) + payload

    companion object {
        private const val HEADER_LENGTH = 4
        private const val MAX_PAYLOAD = 16

        /** Reads a packet received on the GAIA response characteristic. */
        @JvmStatic
        fun fromBytes(bytes: ByteArray): GaiaPacketBLE {
            if (bytes.size < HEADER_LENGTH) throw GaiaException("Packet shorter than its header: ${bytes.size} bytes")
            val vendor = ((bytes[0].toInt() and 0xFF) shl 8) or (bytes[1].toInt() and 0xFF)
            val command = ((bytes[2].toInt() and 0xFF) shl 8) or (bytes[3].toInt() and 0xFF)
            return GaiaPacketBLE(vendor, command, bytes.copyOfRange(HEADER_LENGTH, bytes.size))
        }

        /** A (un)register notification packet: the event, then dataLength bytes of data. */
        @JvmStatic
        @Throws(GaiaException::class)
        fun buildGaiaNotificationPacket(vendor: Int, command: Int, event: Int, data: ByteArray?, dataLength: Int): GaiaPacketBLE {
            if (command != GAIA.COMMAND_REGISTER_NOTIFICATION && command != GAIA.COMMAND_CANCEL_NOTIFICATION &&
                command != GAIA.COMMAND_EVENT_NOTIFICATION) {
                throw GaiaException("Not a notification command: $command")
            }
            if (dataLength + 1 > MAX_PAYLOAD) throw GaiaException("Notification payload too long: $dataLength")
            val payload = byteArrayOf(event.toByte()) + (data?.copyOf(dataLength) ?: ByteArray(0))
            return GaiaPacketBLE(vendor, command, payload)
        }
    }
}
