/*
 * Drives the volume seek bar: while dragging it only mirrors progress into the dB label. On
 * release it sends telemetry, pauses status polling, and then either asks for loudness
 * confirmation or sends the new volume. The fragment's volumeBarProgress holds the last volume the
 * soundbar accepted, and the bar snaps back to it when a request is refused or throws.
 * setVolCalled stays true while a volume request is in flight.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import android.widget.SeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CinemaVirtualRemoteVolumeChangeListener(
    private val fragment: CinemaVirtualRemoteFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        fragment.tvDb.text = progress.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        try {
            // volume seekbar
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Volume Changed")
            fragment.pauseUpdatePollAPI()

            // Example: with highVolIndicator 70, going from 60 to 80 crosses it upward and shows
            // the dialog instead of sending; going from 75 to 80 sends directly.
            if (fragment.volumeBarProgress < fragment.highVolIndicator && seekBar.progress > fragment.highVolIndicator) {
                fragment.showLoudnessVolumeDialog(seekBar.progress)
            } else {
                fragment.coroutineScopeMain.launch {
                    try {
                        fragment.setVolCalled = true
                        val respVolume: Boolean = fragment.cinemaStreamAPI.setVolumeBar(seekBar.progress)
                        withContext(Dispatchers.Main) {
                            if (respVolume) {
                                fragment.tvDb.text = seekBar.progress.toString()
                                fragment.volumeBarProgress = seekBar.progress
                            } else {
                                seekBar.progress = fragment.volumeBarProgress
                            }
                            fragment.setVolCalled = false
                        }
                    } catch (e: Exception) {
                        // Reset here as well because an exception skips the main-thread block that
                        // would clear it.
                        fragment.setVolCalled = false
                    }
                }
                fragment.resumeUpdatePollAPI()
            }
        } catch (e: Exception) {
            Log.e(fragment.TAG, e.message.toString())
            seekBar.progress = fragment.volumeBarProgress
            fragment.resumeUpdatePollAPI()
        }
    }
}
