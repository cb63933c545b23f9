/*
 * Contract for byte-array decoding, plus a clear call that releases resources.
 */
package com.rentenia.sdk.android.decoder

interface IDecoder {
    fun decode(inputNotNullData: ByteArray): ByteArray

    fun clear()
}
