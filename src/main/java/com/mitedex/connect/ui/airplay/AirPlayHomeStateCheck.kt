package com.mitedex.connect.ui.airplay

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
            e.printStackTrace()
            // Any failure of the state call counts as no Home password. The UI is not refreshed on
            // this path.
            fragment.isPasswordSetViaHomeApp = false
        }
    }
}
