/*
 * Sends the seek bar's level to the cinema bar and brings the UI in line with the result;
 * setVolCalled is true only while a request is pending.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import android.widget.SeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class HomeFragmentSendVolume(val fragment: HomeFragment, val seekBar: SeekBar) {
    suspend operator fun invoke() {
        try {
            fragment.setVolCalled = true
            val respVolume = fragment.cinemaStreamAPI.setVolumeBar(seekBar.progress)
            withContext(Dispatchers.Main) {
                // On success the label and volumeBarProgress take the new level, which becomes the
                // value to revert to after a later rejection.
                if (respVolume) {
                    fragment.tvDb.text = seekBar.progress.toString()
                    fragment.volumeBarProgress = seekBar.progress
                } else {
                    // Revert the bar to the last accepted volume
                    seekBar.progress = fragment.volumeBarProgress
                }
                fragment.setVolCalled = false
            }
        } catch (e: Exception) {
            // Cleared here as well, so a failed call does not leave the flag set.
            fragment.setVolCalled = false
            Log.e(fragment.TAG, e.message.toString())
        }
    }
}
