/*
 * Parcelable arguments for the things-to-try screen: whether it runs during setup and whether it
 * follows a successful connection.
 */
package com.mitedex.connect.ui.amazonalexa

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AmazonAlexaThingsToTryFragmentArgs(
    val isInSetup: Boolean = false,
    val isPresentedFromSuccessfulConnection: Boolean = false
) : Parcelable
