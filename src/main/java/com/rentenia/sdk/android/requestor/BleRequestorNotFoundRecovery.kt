package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.exceptions.BleCharacteristicNotFoundException
import io.reactivex.functions.Function

// A missing characteristic yields an empty packet; any other error is passed on.
internal object BleRequestorNotFoundRecovery : Function<Throwable, Try<ByteArray>> {
    /**
     * Rethrowing inside onErrorReturn ends the stream with that error. After the empty packet, the
     * stream completes.
     */
    override fun apply(it: Throwable): Try<ByteArray> {
        return when (it) {
            is BleCharacteristicNotFoundException -> Try.Success(ByteArray(0))
            else -> throw it
        }
    }
}
