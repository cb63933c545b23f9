/*
 * Carries two boolean flags, both false by default, as one Serializable value.
 */
package com.mitedex.connect.ui.deviceupdates

import java.io.Serializable

data class DeviceFirmwareFragmentFivesArgs(
    val isInSetup: Boolean = false,
    val isTrueWireless: Boolean = false
) : Serializable
