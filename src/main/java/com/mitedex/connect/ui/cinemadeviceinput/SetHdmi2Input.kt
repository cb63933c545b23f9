/*
 * Asks the cinema API to select HDMI2, then on the main thread marks it selected and posts the
 * periodic text update again.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CinemaDeviceInputFragment.setHdmi2Input() {
    try {
        val result = cinemaStreamAPI.setInputStatus("hdmi2") as Boolean
        withContext(Dispatchers.Main) {
            updateViewSelectedInputType("hdmi2")
            mainHandler.post(updateTextTask)
        }
    } catch (e: Exception) {
        // Polling resumes even if the switch or the Boolean cast fails.
        mainHandler.post(updateTextTask)
        e.printStackTrace()
    }
}
