/*
 * Serializable arguments for the fragment that carry the toolbar navigation icon, defaulting to
 * the back-arrow drawable.
 */
package com.mitedex.connect.ui.eq600

import androidx.annotation.DrawableRes
import com.mitedex.connect.R
import java.io.Serializable

data class Cinema600EqFragmentArgs(
    @DrawableRes val navigationIcon: Int = R.drawable.toolbar_back
) : Serializable
