/*
 * Packs and unpacks ints as fixed-length byte runs in a ByteArray, big-endian by default or
 * little-endian when reverse is set.
 */
package com.mitedex.connect.data.repositories.gaia

/**
 * Byte helpers for GAIA packets; without reverse the most significant byte comes first.
 */
object Utils {
    fun copyIntIntoByteArray(value: Int, array: ByteArray, offset: Int, length: Int, reverse: Boolean) {
        for (i in 0 until length) {
            val shift = if (reverse) i * 8 else (length - 1 - i) * 8
            array[offset + i] = (value shr shift).toByte()
        }
    }

    fun extractIntFromByteArray(array: ByteArray, offset: Int, length: Int, reverse: Boolean): Int {
        var value = 0
        for (i in 0 until length) {
            val shift = if (reverse) i * 8 else (length - 1 - i) * 8
            // Masking with 0xFF keeps sign extension out, so bytes 0x01 and 0xF4 read with length
            // 2 and no reverse give 0x01F4, which is 500.
            value = value or ((array[offset + i].toInt() and 0xFF) shl shift)
        }
        return value
    }

    fun extractShortFromByteArray(array: ByteArray, offset: Int, length: Int, reverse: Boolean): Short =
        extractIntFromByteArray(array, offset, length, reverse).toShort()
}
