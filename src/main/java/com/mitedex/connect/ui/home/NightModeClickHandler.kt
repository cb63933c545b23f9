/*
 * Toggles night mode on a tap in one of two ways. For other devices it flips the stored BLE night
 * mode flag, encodes it to bytes and passes both to the view model. For cinema bars it logs
 * telemetry, pauses status polling and shows progress for 3000 ms. A coroutine then sends the
 * request, waits, polls status once and resumes polling.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import android.view.View
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForNightMode
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NightModeClickHandler(
    private val fragment: HomeFragment,
    private val state: AppState
) : (View) -> Unit {
    override fun invoke(view: View) {
        if(!Constants.isCurrentDeviceCinemaBar()) {
            // Each tap inverts the last known BLE state.
            val newNightModeState = !state.deviceBleInteractionsState.nightMode
            val nightMode = getBytesForNightMode(newNightModeState)
            fragment.viewModel.setNightModeUpdated(newNightModeState)
            fragment.viewModel.setNightMode(nightMode, newNightModeState)
        } else {
            // Cinema bars are toggled through the stream API while status polling is paused
            try {
                fragment.cinemaStreamUtil.sendCinemaBarTelemetry(
                    String.format(
                        CinemaStreamUtil.CinemaTelemetry.DeviceLanding.featureTapped,
                        HomeFragment.TELEMETRY_NIGHTMODE
                    )
                )
                fragment.pauseUpdatePollAPI()
                fragment.viewModel.showProgressIndicator(3000L)
                fragment.cinemaStreamUtil.nightModeChangeRequest(fragment.nightModeStatus).let {
                    fragment.coroutineScope.launch {
                        fragment.cinemaStreamAPI.setNightMode(it)
                        // Matches the 3000 ms progress indicator before status is read again.
                        delay(3000)
                        fragment.pollCinemaBarDeviceStatusAPI()
                        fragment.resumeUpdatePollAPI()
                    }
                }
            } catch (exception: Exception) {
                Log.e(fragment.TAG, exception.message.toString())
                // Keeps polling from staying paused after a failure thrown before the coroutine
                // starts; errors inside the launched coroutine do not reach this catch.
                fragment.resumeUpdatePollAPI()
            }
        }
    }
}
