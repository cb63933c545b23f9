/*
 * Handles taps on the power control by toggling the requested power mode from the stored status
 * and sending it through the API in the fragment's coroutine scope. Status and view are updated on
 * the main thread only when the call returns true. Polling is paused at the tap and resumed at the
 * end of onClick.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PowerClickListener(private val fragment: CinemaVirtualRemoteFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Power Tapped")
            fragment.pauseUpdatePollAPI()
            // Toggle between online and network standby; anything else requests online
            val powerReq = when (fragment.powerModeStatus) {
                "online" -> {
                    "networkStandby"
                }
                "networkStandby" -> {
                    "online"
                }
                else -> {
                    "online"
                }
            }
            fragment.coroutineScope.launch {
                try {
                    val powerResp = fragment.cinemaStreamAPI.setPowerMode(powerReq)
                    withContext(Dispatchers.Main) {
                        if (powerResp) {
                            fragment.powerModeStatus = powerReq
                            fragment.updatePowerModeView(powerReq)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            Log.e(fragment.TAG, e.message.toString())
        }
        // This runs right after the coroutine is launched, without waiting for setPowerMode, and
        // also after a caught setup error.
        fragment.resumeUpdatePollAPI()
    }
}
