/*
 * Handle returned to callers for checking, stopping, disabling or matching a registered callback.
 */
package com.rentenia.sdk.android.ble.callbacks

import arrow.data.Try

interface BleCallbackListener {
    fun isListening(): Boolean
    fun stopListening()
    fun <V> isEquals(listener: (Try<V>) -> Unit): Boolean
    fun disableListener()
}
