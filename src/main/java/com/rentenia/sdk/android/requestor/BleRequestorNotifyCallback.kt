/*
 * Forwards every notification result, success or failure, as a value, so a failure never ends the
 * stream.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import io.reactivex.ObservableEmitter

internal class BleRequestorNotifyCallback(private val emitter: ObservableEmitter<Try<ByteArray>>) : (Try<ByteArray>) -> Unit {
    override fun invoke(result: Try<ByteArray>) {
        emitter.onNext(result)
    }
}
