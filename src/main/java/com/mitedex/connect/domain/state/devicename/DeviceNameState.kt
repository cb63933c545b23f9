/*
 * Holds the typed or fetched name, whether it is non-empty, and the progress of a fetch or save.
 */
package com.mitedex.connect.domain.state.devicename

import com.milania.oskit.domain.store.OSStateType

data class DeviceNameState (
    val deviceName: String = "",
    val hasValidName: Boolean = false,
    val status: DeviceNameStatus = DeviceNameStatus.Idle,
) : OSStateType
