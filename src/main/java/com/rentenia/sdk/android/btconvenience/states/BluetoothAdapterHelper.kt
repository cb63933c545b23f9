/*
 * Contract for watching Bluetooth adapter and bond state changes and reading the adapter's current
 * state.
 */
package com.rentenia.sdk.android.btconvenience.states

interface BluetoothAdapterHelper {
    fun listenForAdapterStateChanges(callback: (Int) -> Unit): BluetoothAdapterHelperListener
    fun listenForBondStateChanges(callback: (Int) -> Unit): BluetoothAdapterHelperListener

    fun getCurrentBluetoothAdapterState(): Int
    fun isEnabled(): Boolean
}
