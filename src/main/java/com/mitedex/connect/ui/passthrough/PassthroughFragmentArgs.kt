/*
 * Serializable passthrough screen arguments; the toolbar icon defaults to the back drawable.
 */
package com.mitedex.connect.ui.passthrough

import com.mitedex.connect.R
import java.io.Serializable

data class PassthroughFragmentArgs(
    val navigationIcon: Int = R.drawable.toolbar_back
) : Serializable
