package com.mitedex.connect.ui.airplay

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AirPlayHomeStateCheck(private val fragment: AirPlayFragment) {
    suspend fun run() {
        try {
            // Call the API and get the state
            val appleHomeState = fragment.cinemaStreamAPI.getAppleHomeState()

            withContext(Dispatchers.Main) {
                fragment.isPasswordSetViaHomeApp = appleHomeState
                fragment.updatePasswordUI() // Update UI
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Any failure of the state call counts as no Home password. The UI is refreshed on
            // this path too.
            withContext(Dispatchers.Main) {
                fragment.isPasswordSetViaHomeApp = false
                fragment.updatePasswordUI() // Update UI
            }
        }
    }
}
