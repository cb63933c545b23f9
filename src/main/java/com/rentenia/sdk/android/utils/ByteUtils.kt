package com.rentenia.sdk.android.utils

import java.nio.ByteBuffer

/**
 * Framing of the data written to the BLE AT and tunnel characteristics.
 *
 * AT data is cut into MTU-sized packets as it is. A tunnel message is cut into packets that each start with their
 * packet number (from 1); the first one then carries the packet count, the message length (2 bytes), the last byte
 * given, the sequence number and, for network data, an 11-byte port header (source port, destination port, 2 bytes
 * each, then 7 reserved bytes); every later packet carries its number and the sequence number. Packet numbers and
 * counts are written as in [getIntBytes], without the leading zero bytes; [com.rentenia.sdk.android.model.BlePacketResponse]
 * reads them back.
 */
object ByteUtils {

    private const val PORT_HEADER_RESERVED = 7

    fun getAtPackets(data: ByteArray, mtu: Int): List<ByteArray> =
        data.toList().chunked(mtu) { it.toByteArray() }

    fun getTunnelPackets(data: ByteArray, mtu: Int, srcPort: Int? = null, dstPort: Int? = null, sequenceNumber: Int, lastByte: Byte = 0): List<ByteArray> {
        val ports = if (srcPort != null && dstPort != null)
            getShortBytes(srcPort) + getShortBytes(dstPort) + ByteArray(PORT_HEADER_RESERVED) else ByteArray(0)
        var total = 1
        while (true) {
            val packets = ArrayList<ByteArray>()
            var offset = 0
            do {
                val number = packets.size + 1
                val header = if (number == 1)
                    getNumberBytes(number) + getNumberBytes(total) + getShortBytes(data.size) + lastByte + sequenceNumber.toByte() + ports
                else getNumberBytes(number) + sequenceNumber.toByte()
                val size = minOf(mtu - header.size, data.size - offset)
                require(size > 0 || data.isEmpty()) { "MTU $mtu is too small for the tunnel header" }
                packets.add(header + data.copyOfRange(offset, offset + size))
                offset += size
            } while (offset < data.size)
            if (packets.size == total) return packets
            total = packets.size
        }
    }

    /**
     * Reads a number written by [getIntBytes] from offset: 7 bits a byte, lowest group first, the top bit set on every
     * byte but the last.
     */
    fun decodePacketNumber(data: ByteArray, offset: Int): Int {
        var value = 0
        var index = offset
        do {
            val byte = data[index].toInt()
            value = value or ((byte and 0x7F) shl (7 * (index - offset)))
            index++
        } while (byte and 0x80 != 0)
        return value
    }

    /**
     * The number in 7-bit groups, lowest first, the top bit set on every group but the last, right-aligned in 4 bytes
     * (zero bytes in front), so the count of trailing non-zero bytes is its encoded length.
     */
    fun getIntBytes(value: Int): ByteArray {
        val groups = ArrayList<Byte>()
        var rest = value
        do {
            val group = rest and 0x7F
            rest = rest ushr 7
            groups.add((if (rest != 0) group or 0x80 else group).toByte())
        } while (rest != 0)
        return ByteArray(maxOf(0, 4 - groups.size)) + groups.toByteArray()
    }

    private fun getNumberBytes(value: Int) = getIntBytes(value).dropWhile { it == 0.toByte() }.toByteArray()

    private fun getShortBytes(value: Int) = ByteBuffer.allocate(2).putShort(value.toShort()).array()
}
