/*
 * Sends a requested night mode to the device. Only a true reply updates nightModeStatus and the
 * view model. Polling resumes through resumeUpdatePollAPI on every path.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun HomeFragment.updateNightModeRequest(requestVal: String) {
    try {
        val nightResp = cinemaStreamAPI.setNightMode(requestVal) as Boolean
        withContext(Dispatchers.Main) {
            if (nightResp) {
                nightModeStatus = requestVal
                if (requestVal == "off") {

                    viewModel.setNightModeUpdated(false)

                } else if (requestVal == "nightMode_1") {
                    viewModel.setNightModeUpdated(true)
                } else {
                    // Any mode other than "off" or "nightMode_1" sets the flag to false and then
                    // true, so it passes through false before ending true.
                    viewModel.setNightModeUpdated(false)
                    viewModel.setNightModeUpdated(true)
                }
            }
            // This also runs when the device answers false.
            resumeUpdatePollAPI()
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
        // On failure, polling resumes off the main thread.
        resumeUpdatePollAPI()
    }
}
