/*
 * Holds the help screen's toolbar icon, by default the back drawable.
 */
package com.mitedex.connect.ui.deviceHelp

import com.mitedex.connect.R
import java.io.Serializable

data class DeviceHelpFragmentArgs(
    val navigationIcon : Int = R.drawable.toolbar_back
) : Serializable
