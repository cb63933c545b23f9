/*
 * Carries two boolean flags as a Serializable argument object.
 */
package com.mitedex.connect.ui.deviceupdates

import java.io.Serializable

/**
 * Both flags default to false when omitted.
 */
data class DeviceFirmwareFragmentOneThreeArgs(
    val isInSetup: Boolean = false,
    val isTrueWireless: Boolean = false
) : Serializable
