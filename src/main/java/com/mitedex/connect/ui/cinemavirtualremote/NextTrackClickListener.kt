/*
 * Sends telemetry for a next-track tap and then asks the API to skip tracks on the IO dispatcher;
 * polling is not paused and the result is not read.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NextTrackClickListener(private val fragment: CinemaVirtualRemoteFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Next Track")
        fragment.coroutineScope.launch {
            withContext(Dispatchers.IO) {
                fragment.cinemaStreamAPI.nextTrackRequest()
            }
        }
    }
}
