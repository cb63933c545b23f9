/*
 * Names the callback shape that receives an integer Bluetooth state.
 */
package com.rentenia.sdk.android.btconvenience.states

typealias BluetoothAdapterHelperCallback = (Int) -> Unit
