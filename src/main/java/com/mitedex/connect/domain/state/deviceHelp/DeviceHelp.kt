/*
 * Folds device-help actions into a fresh DeviceHelpState; any other action returns the given state
 * unchanged.
 */
package com.mitedex.connect.domain.state.deviceHelp

import com.milania.oskit.domain.store.OSAction

fun deviceHelpReducer(action: OSAction, state: DeviceHelpState): DeviceHelpState {
    var newState = state

    when (action) {
        is DeviceHelpActions.SetPermissionGranted -> {
            newState = newState.copy(permissions = updatePermissionsList(action, state))
        }
        is DeviceHelpActions.SetPermissionsRequested -> newState = newState.copy(permissions = action.permissions)
        is DeviceHelpActions.SetBluetoothEnabled -> newState = newState.copy(bluetoothEnabled = true)
    }

    return newState
}

/**
 * Copies the map so the previous state is untouched; an existing key is overwritten.
 */
fun updatePermissionsList(action: DeviceHelpActions.SetPermissionGranted, state: DeviceHelpState) = state.permissions
    .toMutableMap()
    .apply { put(action.permission, action.permissionGranted) }
    .toMap()
