/*
 * Copies the reported state from each BluetoothStateChange action into BluetoothState and returns
 * the state unchanged for any other action.
 */
package com.mitedex.connect.domain.state.bluetooth

import com.milania.oskit.domain.store.OSAction

fun bluetoothReducer(
    action: OSAction,
    state: BluetoothState
): BluetoothState {
    return when(action) {
        is BluetoothActions.BluetoothStateChange -> state.copy(state = action.state)
        else -> state
    }
}
