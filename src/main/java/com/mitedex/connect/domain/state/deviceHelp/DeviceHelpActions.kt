/*
 * Actions the device-help reducer handles; each case implements OSAction itself rather than
 * DeviceHelpActions, so it can be passed wherever an OSAction is expected.
 */
package com.mitedex.connect.domain.state.deviceHelp

import com.milania.oskit.domain.store.OSAction

sealed class DeviceHelpActions {
    object SetBluetoothEnabled : OSAction

    data class SetPermissionsRequested(val permissions: Map<String, Boolean>) : OSAction

    data class SetPermissionGranted(val permissionGranted: Boolean, val permission: String) : OSAction
}
