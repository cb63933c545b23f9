/*
 * Wraps a callback so results arrive as Try successes or failures until the callback is cleared.
 * After stopListening or disableListener, the notify calls do nothing.
 */
package com.rentenia.sdk.android.ble.callbacks

import arrow.data.Try

internal class BleCallbackListenerInternal<V>(
        callback: (Try<V>) -> Unit,
        private var onStopListening: (() -> Unit)? = null) : BleCallbackListener {

    private var callback: ((Try<V>) -> Unit)? = callback

    override fun isListening(): Boolean = callback != null

    /**
     * Runs the stop hook at most once, because it is nulled after use; disableListener clears only
     * the callback and leaves the hook in place.
     */
    override fun stopListening() {
        callback = null
        onStopListening?.invoke()
        onStopListening = null
    }

    fun notifySuccess(successValue: V) {
        callback?.invoke(Try.Success(successValue))
    }

    fun notifyError(exception: Throwable) {
        callback?.invoke(Try.Failure(exception))
    }

    override fun <V> isEquals(listener: (Try<V>) -> Unit): Boolean {
        return callback == listener
    }

    override fun disableListener() {
        callback = null
    }
}
