/*
 * Parcelable screen arguments recording only whether the Alexa screen is shown during device
 * setup.
 */
package com.mitedex.connect.ui.amazonalexa

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AmazonAlexaFragmentArgs(
    val isInSetup: Boolean = false,
) : Parcelable
