/*
 * Dialog callback that applies a volume level after the loudness warning dialog. Cinema 600,
 * Fives/Sevens/Nines and One/Three/Nashville/Austin devices push the level into the home view
 * model; other devices send the constructor's progress to the streaming API in a coroutine and
 * then resume polling. Both paths end with a loudness-protection telemetry event.
 */
package com.mitedex.connect.ui.home

import android.util.Log

import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForMasterVolume
import com.mitedex.connect.util.CinemaStreamUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoudnessVolumeDialogCallback(
    private val fragment: HomeFragment,
    private val progress: Int
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry(HomeFragment.THE_FIVES + HomeFragment.TELEMETRY_VOLUME_CHANGE)
            // This path reads the live seek bar position rather than the constructor's progress
            // value.
            fragment.viewModel.setVolumeUpdated(fragment.volumeBar.progress)
            fragment.viewModel.setMuteUpdated(false)
            fragment.viewModel.setMasterVolumeStatus(getValueForMasterVolume(fragment.volumeBar.progress))
        } else {
            fragment.coroutineScopeMain.launch {
                try {
                    // setVolCalled stays true while the request runs and is cleared on success,
                    // failure and exception alike.
                    fragment.setVolCalled = true
                    val respVolume = fragment.cinemaStreamAPI.setVolumeBar(progress)
                    withContext(Dispatchers.Main) {
                        // On a false result the seek bar snaps back to the last confirmed
                        // volumeBarProgress, so the UI never shows a level the device refused.
                        if (respVolume!!) {
                            fragment.tvDb.text = progress.toString()
                            fragment.volumeBarProgress = progress
                        } else {
                            fragment.volumeBar.progress = fragment.volumeBarProgress
                        }
                        fragment.setVolCalled = false
                    }
                } catch (e: Exception) {
                    fragment.setVolCalled = false
                    Log.e(fragment.TAG, e.message.toString())
                }
            }
            // This runs right after launch, so polling resumes before the volume request has
            // finished.
            fragment.resumeUpdatePollAPI()
        }
        // Sent on both paths, with "Yes" formatted into the loudness-protection message and the
        // level as the value.
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.loudnessProtection, "Yes"), "Volume", progress.toString())
    }
}
