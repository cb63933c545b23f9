/*
 * Passes the write result on as a value, so a failure only becomes an error in the mapper.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import io.reactivex.SingleEmitter

internal class BleRequestorWriteResultCallback(private val emitter: SingleEmitter<Try<Unit>>) : (Try<Unit>) -> Unit {
    override fun invoke(result: Try<Unit>) {
        emitter.onSuccess(result)
    }
}
