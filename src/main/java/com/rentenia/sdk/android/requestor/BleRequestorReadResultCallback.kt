/*
 * Settles the read Single: a failure becomes a CharacteristicsReadException that carries the
 * original message, and a success emits the bytes.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.exceptions.CharacteristicsReadException
import io.reactivex.SingleEmitter

internal class BleRequestorReadResultCallback(private val emitter: SingleEmitter<ByteArray>) : (Try<ByteArray>) -> Unit {
    override fun invoke(result: Try<ByteArray>) {
        when (result) {
            is Try.Failure -> emitter.onError(CharacteristicsReadException(result.exception.message))
            is Try.Success -> {
                try {
                    val data = result.value
                    emitter.onSuccess(data)
                } catch (e: Throwable) {
                    // This exception goes to whoever invoked the callback, not to the emitter.
                    throw CharacteristicsReadException(e.message)
                }
            }
        }
    }
}
