/*
 * Video screen arguments as string resource ids; -1 marks a field unset.
 */
package com.mitedex.connect.ui.video

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class VideoFragmentArgs(
    val videoAsset: Int = -1,
    val videoUrl: Int = -1,
    val title: Int = -1
) : Parcelable
