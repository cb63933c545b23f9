/*
 * Actions for the device-name reducers; each member implements OSAction directly, and the sealed
 * outer class is not itself an action.
 */
package com.mitedex.connect.domain.state.devicename

import com.milania.oskit.domain.store.OSAction

sealed class DeviceNameActions {
    object Reset : OSAction
    object FetchName: OSAction
    data class NameTextChanged(val name: String) : OSAction
    data class SaveName(val name: String) : OSAction
    data class NameStatusChanged(val status: DeviceNameStatus) : OSAction
}
