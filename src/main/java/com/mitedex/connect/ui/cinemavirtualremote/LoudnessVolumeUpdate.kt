/*
 * Sends a volume level to the bar, then on the main thread either records it as accepted or
 * restores the slider.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateLoudnessVolume(fragment: CinemaVirtualRemoteFragment, progress: Int) {
    try {
        // The flag stays true for the whole request, and both the success and failure paths clear
        // it.
        fragment.setVolCalled = true
        val respVolume = fragment.cinemaStreamAPI.setVolumeBar(progress)
        withContext(Dispatchers.Main) {
            if (respVolume) {
                fragment.tvDb.text = progress.toString()
                fragment.volumeBarProgress = progress
            } else {
                // The bar rejected the change: put the slider back to the last accepted level
                fragment.apply { volumeBar.progress = volumeBarProgress }
            }
            fragment.setVolCalled = false
        }
    } catch (e: Exception) {
        // On an exception the slider and the accepted level stay as they were, and only the flag
        // is cleared.
        fragment.setVolCalled = false
    }
}
