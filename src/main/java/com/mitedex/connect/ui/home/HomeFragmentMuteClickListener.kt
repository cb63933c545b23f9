/*
 * Toggles mute when the mute button is tapped, taking a different path by device type. For other
 * devices it records telemetry and hands the request to the view model as mute bytes. For a cinema
 * bar it calls cinemaStreamAPI on a coroutine and pauses the update poll around the call. In that
 * case the button and muteAppState change only after the device confirms.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import android.view.View
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForMute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HomeFragmentMuteClickListener(private val fragment: HomeFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The requested state is the inverse of the last recorded state, so a tap while muted asks
        // to unmute.
        val muteAction = fragment.muteAppState.not()
        if (!Constants.isCurrentDeviceCinemaBar()) {
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry(
                HomeFragment.THE_FIVES + HomeFragment.TELEMETRY_MUTE_TOGLLE)
            // The muted flag is set before the bytes are sent; getBytesForMute turns the requested
            // state into the payload.
            fragment.viewModel.setMuteUpdated(muteAction)
            fragment.viewModel.setMuteStatus(getBytesForMute(muteAction), muteAction)
        } else {
            fragment.coroutineScope.launch {
                try {
                    // Pausing first keeps the poll from running alongside the mute request.
                    fragment.pauseUpdatePollAPI()
                    val respMute = fragment.cinemaStreamAPI.setMuteStatus(muteAction)
                    withContext(Dispatchers.Main) {
                        // On a false response nothing changes, so the button and muteAppState keep
                        // the old state and the next tap requests the same toggle again.
                        if (respMute) {
                            when (muteAction) {
                                true -> fragment.btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
                                else -> {
                                    fragment.btnMute.setBackgroundResource(R.drawable.ic_volume_on)
                                }
                            }
                            fragment.muteAppState = muteAction
                        }
                    }
                } catch (e: Exception) {
                    // Failures are only logged, and the UI stays as it was.
                    Log.e(fragment.TAG, e.message.toString())
                } finally {
                    // onPause stops the poll and onResume starts it again, so a paused screen
                    // leaves it stopped.
                    if (fragment.isScreenInForeground) fragment.resumeUpdatePollAPI()
                }
            }
        }
    }
}
