/*
 * Sealed set of device categories, each with an icon, a description string and a weight that
 * orders lists.
 */
package com.mitedex.connect.domain.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mitedex.connect.domain.R

sealed class MitedexDeviceCategory(
    @DrawableRes val icon: Int,
    @StringRes val description: Int,
    val listOrderWeight: Int = 0
) : Comparable<MitedexDeviceCategory> {

    object Headphone : MitedexDeviceCategory(
        R.drawable.product_category_headphones,
        R.string.product_category_headphone
    )

    object Soundbar : MitedexDeviceCategory(
        R.drawable.product_category_soundbar,
        R.string.product_category_soundbar,
        listOrderWeight = 1
    )

    object PoweredSpeaker : MitedexDeviceCategory(
        R.drawable.product_category_speaker,
        R.string.product_category_speaker,
        listOrderWeight = 2
    )

    /**
     * None reuses the speaker icon and text and keeps the default weight 0, the same as Headphone.
     */
    object None : MitedexDeviceCategory(
        R.drawable.product_category_speaker,
        R.string.product_category_speaker
    )

    /**
     * Compares by weight only, so Headphone and None compare equal (0 vs 0) and both sort before
     * Soundbar (1) and PoweredSpeaker (2).
     */
    override fun compareTo(other: MitedexDeviceCategory): Int {
        return listOrderWeight.compareTo(other.listOrderWeight)
    }
}
