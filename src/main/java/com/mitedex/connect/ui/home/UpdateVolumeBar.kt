/*
 * Reads the volume bar level from the device and passes it to updateVolumeBarUi on the main
 * thread, logging any failure.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.updateVolumeBar() {
    // No poll result is applied while setVolCalled is true.
    if (setVolCalled) {
        return
    }
    try {
        // Any Number reply is truncated, so 42.7 becomes 42.
        val volumeBar: Int = (cinemaStreamAPI.getVolumeBar() as Number).toInt()

        withContext(Dispatchers.Main) {
            updateVolumeBarUi(volumeBar)
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }
}
