/*
 * Reads the volume level from cinemaStreamAPI and applies it to the volume bar on the main thread.
 * Any exception is logged, and the bar is left unchanged.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CinemaVirtualRemoteFragment.pollVolumeBar() {
    try {
        val volume = cinemaStreamAPI.getVolumeBar()
        withContext(Dispatchers.Main) {
            updateVolumeBarForCinemaBar(volume)
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }
}
