/*
 * Holds one serializable isInSetup flag, which defaults to false.
 */
package com.mitedex.connect.ui.devicename

import java.io.Serializable

data class DeviceNameFragmentArgs(
    val isInSetup: Boolean = false
) : Serializable
