/*
 * Maps equalizer preset ids to display names and to band values; the JvmName sets the class name
 * Java callers see. setDeviceEqData builds the presets in display order. It adds id 6 only when
 * Constants.isCurrentDeviceOneThreeNashVilleAustin() is true, so the ids are not sorted: 1, 2, 3,
 * 6, 4, 5. Every item starts unselected.
 */
@file:JvmName("DeviceEqModelKt")

package com.mitedex.connect.ui.eq

import android.content.Context
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.AppPreferences

fun setDeviceEqData(context: Context): ArrayList<DeviceEqModel> {
    var deviceEqArrayList: ArrayList<DeviceEqModel> = ArrayList()
    deviceEqArrayList.add(DeviceEqModel(context.getString(R.string.eq_flat), 1, false))
    deviceEqArrayList.add(DeviceEqModel(context.getString(R.string.eq_vocal), 2, false))
    deviceEqArrayList.add(DeviceEqModel(context.getString(R.string.eq_bass), 3, false))
    if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
        deviceEqArrayList.add(DeviceEqModel(context.getString(R.string.eq_treble), 6, false))
    }
    deviceEqArrayList.add(DeviceEqModel(context.getString(R.string.eq_rock), 4, false))
    deviceEqArrayList.add(DeviceEqModel(context.getString(R.string.eq_custom1), 5, false))
    return deviceEqArrayList
}

/**
 * Any unknown id falls back to the same name as id 5.
 */
fun getPresentNameFromId(id: Int, context: Context): String {
    return when (id) {
        1 -> context.getString(R.string.eq_flat)
        2 -> context.getString(R.string.eq_vocal)
        3 -> context.getString(R.string.eq_bass)
        6 -> context.getString(R.string.eq_treble)
        4 -> context.getString(R.string.eq_rock)
        5 -> context.getString(R.string.eq_custom1)
        else -> context.getString(R.string.eq_custom1)
    }

}

/**
 * Returns the bands in bass, mid, treble order; for example, id 2 gives [-3, 6, 0]. Id 5 reads the
 * saved custom values from appPreferences.eqData. Any id outside 1 to 6 gives an empty list, not
 * three entries.
 */
fun getBands(id: Int, appPreferences: AppPreferences): ArrayList<Int> {
    var bands: ArrayList<Int> = arrayListOf()
    when (id) {
        1 -> {
            bands.add(0)
            bands.add(0)
            bands.add(0)
        }
        2 -> {
            bands.add(-3)
            bands.add(6)
            bands.add(0)
        }
        3 -> {
            bands.add(6)
            bands.add(0)
            bands.add(0)
        }
        4 -> {
            bands.add(3)
            bands.add(-1)
            bands.add(3)
        }
        5 -> {
            bands.add(appPreferences.eqData.bass)
            bands.add(appPreferences.eqData.mid)
            bands.add(appPreferences.eqData.treble)
        }
        6 -> {
            bands.add(0)
            bands.add(0)
            bands.add(3)
        }
    }
    return bands
}
