/*
 * Builds service UUIDs for classic connections by reading two longs from a byte array, the high
 * bits first and then the low bits.
 */
package com.rentenia.sdk.android.requestor

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Constants of services for classic connection
 */
object SppConstants {
    val BOS_AT = getUuid(byteArrayOf())
    val BOS_AUDIO = getUuid(byteArrayOf())

    private fun getUuid(data: ByteArray): UUID {
        val bb = ByteBuffer.wrap(data)
        val high = bb.long
        val low = bb.long
        return UUID(high, low)
    }
}
