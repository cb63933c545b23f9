/*
 * Store state holding one string value, empty by default.
 */
package com.mitedex.connect.domain.state.devicesupportmenu

import com.milania.oskit.domain.store.OSStateType

data class DeviceSupportMenuState(
    val value: String = "",
) : OSStateType
