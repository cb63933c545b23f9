/*
 * Stores the latest Bluetooth state, which stays Unknown until the first state-change action
 * arrives.
 */
package com.mitedex.connect.domain.state.bluetooth

import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.milania.oskit.domain.store.OSStateType

data class BluetoothState(
    val state: MitedexBluetoothState = MitedexBluetoothState.Unknown
) : OSStateType
