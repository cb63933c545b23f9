/*
 * Reads the active input from the cinema API and shows it as selected on the main thread; any
 * failure, including a result that is not a String, is only logged.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CinemaDeviceInputFragment.updateCinemaBarInput() {
    try {
        val inputSelected = cinemaStreamAPI.getInputStatus() as String
        withContext(Dispatchers.Main) {
            updateViewSelectedInputType(inputSelected)
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }
}
