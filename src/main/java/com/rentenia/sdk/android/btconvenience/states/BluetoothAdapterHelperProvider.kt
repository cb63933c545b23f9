/*
 * Creates the adapter helper and exposes only its public interface to callers.
 */
package com.rentenia.sdk.android.btconvenience.states

import android.content.Context

object BluetoothAdapterHelperProvider {
    fun createBluetoothAdapterHelper(context: Context): BluetoothAdapterHelper {
        return BluetoothAdapterHelperInternal(context)
    }
}
