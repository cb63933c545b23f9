/*
 * Serializable arguments for EqualizerFragment that set its toolbar navigation icon,
 * R.drawable.toolbar_back by default.
 */
package com.mitedex.connect.ui.equalizer

import androidx.annotation.DrawableRes
import com.mitedex.connect.R
import java.io.Serializable

data class EqualizerFragmentArgs(
    @DrawableRes val navigationIcon: Int = R.drawable.toolbar_back
) : Serializable
