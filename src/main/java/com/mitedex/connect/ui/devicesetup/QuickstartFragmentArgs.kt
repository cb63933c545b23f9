/*
 * Serializable options for the quickstart screen: toolbar icon, and whether it runs during setup.
 */
package com.mitedex.connect.ui.devicesetup

import com.mitedex.connect.R
import java.io.Serializable

data class QuickstartFragmentArgs(
    val navigationIcon: Int = R.drawable.toolbar_close,
    val isInSetup: Boolean = false
) : Serializable
