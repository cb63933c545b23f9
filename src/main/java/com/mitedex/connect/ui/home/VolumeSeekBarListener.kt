/*
 * Listener for the home screen volume seek bar. While the bar moves, it mirrors the level into the
 * labels: the raw number for cinema bar and One/Three devices, blank for Cinema 600, and dB for
 * all others. On release it hides the overlay and commits the level. Moving upward past the
 * device's loudness limit opens the loudness dialog instead. Otherwise a cinema bar sends the
 * level to the streaming API while polling is paused, and Cinema 600, Fives/Sevens/Nines and
 * One/Three devices hand it to the view model.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.devicebleinteractions.getDBForMasterVolume
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForMasterVolume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VolumeSeekBarListener(
    private val fragment: HomeFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            // fromUser gates the overlay, so code-driven changes such as a rollback to
            // volumeBarProgress update only tvDb.
            if (fromUser) {
                fragment.clVolume.visibility = View.VISIBLE
                fragment.requireView().findViewById<TextView>(R.id.tv_volume).text = progress.toString()
            }
            fragment.tvDb.text = progress.toString()
        } else if (Constants.isCurrentCinema600Device()) {
            fragment.tvDb.text = ""
        } else {
            // getDBForMasterVolume turns the bar position into the dB figure shown in both labels.
            if (fromUser) {
                fragment.clVolume.visibility = View.VISIBLE
                fragment.requireView().findViewById<TextView>(R.id.tv_volume).text = "${getDBForMasterVolume(progress)} dB"
            }
            fragment.tvDb.text = "${getDBForMasterVolume(progress)} dB"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The overlay is hidden for every device; a device matching no branch below does nothing
        // else.
        fragment.clVolume.visibility = View.GONE
        if (Constants.isCurrentDeviceCinemaBar()) {
            try {
                // Polling is paused before committing; in the dialog branch it is left paused
                // here.
                fragment.pauseUpdatePollAPI()
                // The dialog appears only when the drag starts below the limit and ends above it.
                // For example, with a limit of 50, going from 40 to 60 asks, while 60 to 70 or 40
                // to 50 does not.
                if ((fragment.volumeBarProgress < HomeFragment.VOLUME_LIMIT_CINEMABAR) && (seekBar.progress > HomeFragment.VOLUME_LIMIT_CINEMABAR)) {
                    fragment.showLoudnessVolumeDialog(seekBar.progress)
                } else {
                    fragment.coroutineScopeMain.launch {
                        try {
                            fragment.setVolCalled = true
                            val respVolume = fragment.cinemaStreamAPI.setVolumeBar(seekBar.progress)
                            withContext(Dispatchers.Main) {
                                if (respVolume) {
                                    fragment.tvDb.text = seekBar.progress.toString()
                                    fragment.volumeBarProgress = seekBar.progress
                                    fragment.cinemaStreamUtil.sendCinemaBarTelemetry("VOLUME SET", "Volume", seekBar.progress.toString())
                                } else {
                                    // Restoring progress fires onProgressChanged with fromUser
                                    // false, so only tvDb is refreshed.
                                    seekBar.progress = fragment.volumeBarProgress
                                }
                                fragment.setVolCalled = false
                            }
                        } catch (ex: Exception) {
                            fragment.setVolCalled = false
                            Log.e(fragment.TAG, ex.message.toString())
                        }
                    }
                    // Called right after launch, not when the request completes.
                    fragment.resumeUpdatePollAPI()
                }
            } catch (e: Exception) {
                Log.e(fragment.TAG, e.message.toString())
                seekBar.progress = fragment.volumeBarProgress
                fragment.resumeUpdatePollAPI()
            }
        } else if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()){
            // A One/Three device gets here only if it is not also a cinema bar, and it uses its
            // own limit instead of the Fives one.
            var volLimit = HomeFragment.VOLUME_LIMIT_FIVES
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                volLimit = HomeFragment.VOLUME_LIMIT_ONE_THREE
            }
            if ((fragment.volumeBarProgress < volLimit) && (seekBar.progress > volLimit)) {
                fragment.showLoudnessVolumeDialog(seekBar.progress)
            } else {
                // No direct API call or polling pause on this path; the view model receives the
                // volume, an unmuted state and the master-volume value from
                // getValueForMasterVolume.
                fragment.cinemaStreamUtil.sendCinemaBarTelemetry(HomeFragment.THE_FIVES + HomeFragment.TELEMETRY_VOLUME_CHANGE)
                fragment.viewModel.setVolumeUpdated(seekBar.progress)
                fragment.viewModel.setMuteUpdated(false)
                fragment.viewModel.setMasterVolumeStatus(getValueForMasterVolume(seekBar.progress))
            }
        }
    }

}
