package com.mitedex.connect.ui.cinemavirtualremote

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lowers the soundbar volume one step from the seek bar's position. Polling is paused for the
 * click, and the new value is sent from the fragment's main coroutine scope. The label, bar and
 * cached progress change only when the API reports success.
 */
internal class VolumeDownClickListener(private val fragment: CinemaVirtualRemoteFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Volume Decrement")
        fragment.pauseUpdatePollAPI()
        // The step is based on the seek bar's position, not on a value read back from the bar.
        var curVolume = fragment.volumeBar.progress
        // At 0 no request is sent. For example, progress 37 sends 36.
        if (curVolume > 0) {
            curVolume -= 1
            fragment.coroutineScopeMain.launch {
                try {
                    fragment.setVolCalled = true
                    val respVolume = fragment.cinemaStreamAPI.setVolumeBar(curVolume)
                    // The UI fields are written on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        if (respVolume) {
                            fragment.tvDb.text = curVolume.toString()
                            fragment.volumeBar.progress = curVolume
                            fragment.volumeBarProgress = curVolume
                            fragment.setVolCalled = false
                        }
                    }
                } catch (ce: Exception) {
                    fragment.setVolCalled = false
                }
            }
        }
        // This runs right after the launch, before the request completes.
        fragment.resumeUpdatePollAPI()
    }
}
