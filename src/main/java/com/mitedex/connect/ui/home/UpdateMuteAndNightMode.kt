/*
 * Polls the device through cinemaStreamAPI for its mute and night mode states and mirrors them in
 * the home screen. The network calls run on the caller's dispatcher, and only the UI and view
 * model updates switch to Dispatchers.Main. Each query has its own try, so a failed one is logged
 * and skipped.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.updateMuteAndNightMode() {
    try {
        // The cast throws if the reply is not a Boolean; the catch logs it and the mute icon keeps
        // its previous image.
        val muteAppState: Boolean = cinemaStreamAPI.getMuteStatus() as Boolean
        withContext(Dispatchers.Main) {
            if (muteAppState) {
                btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
            } else {
                btnMute.setBackgroundResource(R.drawable.ic_volume_on)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }

    // The night mode is polled even when the mute status request failed
    try {
        // Any value other than "off" counts as night mode on. nightModeStatus is stored before the
        // main thread switch.
        nightModeStatus = cinemaStreamAPI.getNightMode() as String
        withContext(Dispatchers.Main) {
            if (nightModeStatus == "off") {
                viewModel.setNightModeUpdated(false)
            } else {
                viewModel.setNightModeUpdated(true)
            }

            updateUI(AppStateRelay().state)
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }
}
