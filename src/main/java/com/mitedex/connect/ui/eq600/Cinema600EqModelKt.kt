/*
 * Defines the 600 soundbar's preset ids 0 to 5 in three lookups that must stay in step: the list
 * shown on screen, the id-to-name mapping, and the band values for each id. The same id gets the
 * same name string in setDeviceEqData600 and getPresentNameFromId600, so a preset added to one
 * needs adding to the others.
 */
@file:JvmName("Cinema600EqModelKt")

package com.mitedex.connect.ui.eq600

import android.content.Context
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.AppPreferences

/**
 * Ids follow list order, so each entry's position equals its eqId. Every entry starts unselected.
 */
fun setDeviceEqData600(context: Context): ArrayList<Cinema600EqModel> {

    val eqPresentList = ArrayList<Cinema600EqModel>()

    eqPresentList.add(Cinema600EqModel(context.getString(R.string.eq_flat), 0, false))
    eqPresentList.add(Cinema600EqModel(context.getString(R.string.eq_music), 1, false))
    eqPresentList.add(Cinema600EqModel(context.getString(R.string.eq_movie), 2, false))
    eqPresentList.add(Cinema600EqModel(context.getString(R.string.eq_game), 3, false))
    eqPresentList.add(Cinema600EqModel(context.getString(R.string.eq_sports), 4, false))
    eqPresentList.add(Cinema600EqModel(context.getString(R.string.eq_podcast), 5, false))

    return eqPresentList
}

/**
 * Any id outside 0 to 5, for example 7, gets the eq_custom1 string.
 */
fun getPresentNameFromId600(id: Int, context: Context): String {
    var presetName = context.getString(R.string.eq_custom1)

    if (id == 0) {
        presetName = context.getString(R.string.eq_flat)
    } else if (id == 1) {
        presetName = context.getString(R.string.eq_music)
    } else if (id == 2) {
        presetName = context.getString(R.string.eq_movie)
    } else if (id == 3) {
        presetName = context.getString(R.string.eq_game)
    } else if (id == 4) {
        presetName = context.getString(R.string.eq_sports)
    } else if (id == 5) {
        presetName = context.getString(R.string.eq_podcast)
    }

    return presetName
}

/**
 * Returns three values for each known preset; for example, id 1 gives [3, 6, 0]. Any other id
 * returns an empty list.
 */
fun getBands600(id: Int, appPreferences: AppPreferences): ArrayList<Int> {
    val listOfBands = ArrayList<Int>()

    if (id == 0) {
        listOfBands.add(0)
        listOfBands.add(0)
        listOfBands.add(0)
    } else if (id == 1) {
        listOfBands.add(3)
        listOfBands.add(6)
        listOfBands.add(0)
    } else if (id == 2) {
        listOfBands.add(6)
        listOfBands.add(0)
        listOfBands.add(0)
    } else if (id == 3) {
        listOfBands.add(3)
        listOfBands.add(1)
        listOfBands.add(3)
    } else if (id == 4) {
        listOfBands.add(1)
        listOfBands.add(2)
        listOfBands.add(3)
    } else if (id == 5) {
        listOfBands.add(3)
        listOfBands.add(6)
        listOfBands.add(3)
    }

    return listOfBands
}
