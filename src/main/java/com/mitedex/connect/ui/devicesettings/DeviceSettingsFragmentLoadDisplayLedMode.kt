/*
 * Fetches the display LED brightness into displayLEDMode, then redraws the fragment from a fresh
 * AppStateRelay state on the main dispatcher, since UI work must run there.
 */
package com.mitedex.connect.ui.devicesettings

import com.mitedex.connect.domain.state.AppStateRelay
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceSettingsFragment.loadDisplayLedMode() {
    try {
        displayLEDMode = cinemaStreamAPI.getDisplayLEDBrightness()

        withContext(Dispatchers.Main) {
            updateUI(AppStateRelay().state)
        }

    } catch (e: CancellationException) {
        // Rethrown so that cancelling the calling coroutine is not swallowed by the generic
        // handler below.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
