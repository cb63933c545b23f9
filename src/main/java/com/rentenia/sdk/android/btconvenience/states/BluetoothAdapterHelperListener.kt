/*
 * Handle returned to callers for stopping and querying a state subscription.
 */
package com.rentenia.sdk.android.btconvenience.states

interface BluetoothAdapterHelperListener {
    fun stopListening()
    fun isListening(): Boolean
}
