/*
 * Encodes outgoing data into tunnel packets through ByteUtils with the MTU fixed at construction,
 * and decodes one notification result into a BlePacketResponse. AT payloads and network payloads
 * share the same packet builder and differ only in the port and trailing byte arguments passed to
 * it.
 */
package com.rentenia.sdk.android.requestor.transformators

import arrow.data.Try
import com.rentenia.sdk.android.exceptions.CharacteristicsReadException
import com.rentenia.sdk.android.model.BlePacketResponse
import com.rentenia.sdk.android.utils.ByteUtils

class TunnelTransformator(private val mtuSize: Int) {

    /**
     * Only the sequence number is passed, by name, so the ports and the last argument keep
     * ByteUtils' defaults.
     */
    fun encodeAtPackage(data: ByteArray, sequenceNumber: Int): List<ByteArray> {
        return ByteUtils.getTunnelPackets(data, mtuSize,
                sequenceNumber = sequenceNumber)
    }

    fun encodeNetworkPackage(data: ByteArray, srcPort: Int, dstPort: Int, sequenceNumber: Int): List<ByteArray> {
        return ByteUtils.getTunnelPackets(data, mtuSize, srcPort, dstPort, sequenceNumber, 0.toByte())
    }

    fun decodePackage(data: Try<ByteArray>): BlePacketResponse {
        return BlePacketResponse(getSinglePacketFromNotify(data))
    }

    /**
     * Same unwrapping as the AT transformator, but errors are printed to the stack trace before
     * being rethrown as CharacteristicsReadException.
     */
    private fun getSinglePacketFromNotify(notifyResponse: Try<ByteArray>): ByteArray {
        return when (notifyResponse) {
            is Try.Success<ByteArray> -> {
                try {
                    val values = notifyResponse.value
                    values
                } catch (error: Throwable) {
                    error.printStackTrace()
                    throw CharacteristicsReadException(error.message)
                }

            }
            is Try.Failure<ByteArray> -> {
                notifyResponse.exception.printStackTrace()
                throw CharacteristicsReadException(notifyResponse.exception.message)
            }
        }
    }

}
