/*
 * Handles taps on the night mode control as a toggle: it pauses polling, shows a progress
 * indicator, derives the next request from nightModeStatus, sends telemetry, then calls the API in
 * the fragment's coroutine scope. Only a true response updates the stored status and the view, on
 * the main thread.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NightModeClickListener(private val fragment: CinemaVirtualRemoteFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            fragment.pauseUpdatePollAPI()
            fragment.viewModel.showProgressIndicator()
            val nightModeReq = fragment.cinemaStreamUtil.nightModeChangeRequest(fragment.nightModeStatus)
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Night Mode Tapped")
            fragment.coroutineScope.launch {
                try {
                    val nightResp = fragment.cinemaStreamAPI.setNightMode(nightModeReq)
                    withContext(Dispatchers.Main) {
                        if (nightResp) {
                            fragment.nightModeStatus = nightModeReq
                            fragment.updateNightModeView(nightModeReq)
                        }
                        // Polling is resumed on the main thread whether or not the response was
                        // true; the catch below covers a call that throws.
                        fragment.resumeUpdatePollAPI()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    fragment.resumeUpdatePollAPI()
                }
            }
        } catch (e: Exception) {
            Log.e(fragment.TAG, e.message.toString())
            fragment.resumeUpdatePollAPI()
        }
    }
}
