/*
 * Handles the previous-track button. It sends telemetry at once, then asks the stream API for
 * "previous" inside the fragment's coroutine scope, logging a failure under the fragment's tag
 * instead of rethrowing it.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import android.view.View
import kotlinx.coroutines.launch

internal class PrevTrackClickListener(private val fragment: CinemaVirtualRemoteFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Prev Track")
        fragment.coroutineScope.launch {
            try {
                fragment.cinemaStreamAPI.setPlayerControl("previous")
            } catch (e: Exception) {
                Log.e(fragment.TAG, "setPlayerControl PrevTrack Exception : ${e.message}")
            }
        }
    }
}
