/*
 * Both flags default to false; being Serializable lets CoordinatorArgsLookup's getSerializable
 * branch read it.
 */
package com.mitedex.connect.ui.deviceupdates

import java.io.Serializable

data class DeviceFirmwareFragmentArgs(
    val isInSetup: Boolean = false,
    val isTrueWireless: Boolean = false
): Serializable
