/*
 * Asks the fragment's stream API to switch to bluetooth input, then on the main thread marks it
 * selected and reposts the text-update task; on failure it reposts that task and logs the error.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CinemaDeviceInputFragment.setBluetoothInput() {
        try {
            cinemaStreamAPI.setInputStatus("bluetooth")
            withContext(Dispatchers.Main) {
                updateViewSelectedInputType("bluetooth")
                mainHandler.post(updateTextTask)
            }
        }
        catch (e: Exception) {
            mainHandler.post(updateTextTask)
            Log.e(TAG, e.message.toString())
        }
}
