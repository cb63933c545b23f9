/*
 * Defines the actions that start and stop the Bluetooth state listener and report each new
 * Bluetooth state.
 */
package com.mitedex.connect.domain.state.bluetooth

import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.milania.oskit.domain.store.OSAction

sealed class BluetoothActions {
    object BluetoothStateListenerStarted : OSAction
    object BluetoothStateListenerCancelled : OSAction

    data class BluetoothStateChange(val state: MitedexBluetoothState) : OSAction
}
