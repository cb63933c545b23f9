/*
 * Holds the values one device-switcher row shows: icon, label, battery levels, selection and
 * connection flags, plus optional click handlers for the row and its remove action.
 */
package com.mitedex.connect.ui.deviceswitcher

import android.view.View
import androidx.annotation.DrawableRes
import com.mitedex.connect.R

data class DeviceItem(
    @DrawableRes val categoryIcon: Int = R.drawable.product_category_headphones,
    val label: String = "",
    val hasBattery: Boolean = false,
    val batteryLevel: Float = 0.0f,
    val batteryLevel2: Float = 0.0f,
    val isSelected: Boolean = true,
    val isConnected: Boolean = true,
    val itemClickListener: ((view: View) -> Unit)? = null,
    val removeItemClickListener: ((view: View) -> Unit)? = null
)
