/*
 * Asks the bar to switch sound mode and updates the view only if the bar accepts.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestSoundMode(fragment: CinemaVirtualRemoteFragment, soundType: String) {
    try {
        val result = fragment.cinemaStreamAPI.setSoundMode(soundType)
        withContext(Dispatchers.Main) { if (result) fragment.updateSoundModeView(soundType) }
    } catch (e: Exception) {
        // A failure is only printed, and the view keeps its current mode.
        e.printStackTrace()
    }
}
