package com.mitedex.connect.ui.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun HomeFragment.updateShortPollMain() {
    try {
        val volume = cinemaStreamAPI.getMasterVolume()

        withContext(Dispatchers.Main) {
            // Only refresh the volume bar when the device reports a real value.
            if (volume != masterVolumeDefault) {
                volumeBar.setProgress(volume)
                tvDb.text = volume.toString()
                volumeBarProgress = volume
            }
        }
    } catch (e: java.lang.Exception) {
        Timber.e(e)
    }
}
