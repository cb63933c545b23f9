/*
 * Asks the stream API whether an AirPlay password is set and passes the answer to the fragment on
 * the main thread.
 */
package com.mitedex.connect.ui.airplay

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AirPlayFragment.checkAirPlayState() {
    try {
        val isAirPlayPasswordSet = cinemaStreamAPI.getAirPlayState()
        withContext(Dispatchers.Main) {
            updateAirPlayStateOnMain(isAirPlayPasswordSet)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops; any other failure is shown as no
        // password set.
        if (e is CancellationException) throw e
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            isPasswordSetViaMitedexApp = false
            updateAirPlayStateOnMain(false)
        }
    }
}
