/*
 * Converts between raw bytes and BLE packets for AT traffic. Outgoing data is turned into a packet
 * list by ByteUtils using the MTU given at construction, and incoming notification results are
 * unwrapped to their bytes.
 */
package com.rentenia.sdk.android.requestor.transformators

import arrow.data.Try
import com.rentenia.sdk.android.exceptions.CharacteristicsReadException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.utils.ByteUtils

class SimpleTransformator(private val mtuSize: Int) {

    fun encodePackage(data: ByteArray): List<ByteArray> {
        return ByteUtils.getAtPackets(data, mtuSize)
    }

    fun decodePackage(data: Try<ByteArray>): ByteArray {
        return getSinglePacketFromNotify(data)
    }

    /**
     * A Success yields its bytes unchanged, while a Failure or any error raised while reading the
     * value is logged and rethrown as CharacteristicsReadException carrying the original message.
     */
    private fun getSinglePacketFromNotify(notifyResponse: Try<ByteArray>): ByteArray {
        return when (notifyResponse) {
            is Try.Success<ByteArray> -> {
                try {
                    val values = notifyResponse.value
                    values
                } catch (error: Throwable) {
                    CommonLogger.logError(error)
                    throw CharacteristicsReadException(error.message)
                }

            }
            is Try.Failure<ByteArray> -> {
                CommonLogger.logError(notifyResponse.exception)
                throw CharacteristicsReadException(notifyResponse.exception.message)
            }
        }
    }

}
