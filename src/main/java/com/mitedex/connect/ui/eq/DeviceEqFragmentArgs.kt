/*
 * Serializable navigation arguments holding the toolbar icon, the back arrow by default.
 */
package com.mitedex.connect.ui.eq

import com.mitedex.connect.R
import java.io.Serializable

data class DeviceEqFragmentArgs(val navigationIcon: Int = R.drawable.toolbar_back) :
    Serializable
