/*
 * Handles taps on the mute button by sending the opposite of the fragment's recorded mute state to
 * the soundbar on a coroutine, then swapping the icon on the main thread. Status polling is paused
 * before the request and resumed in the finally block on the main thread. Polling therefore
 * restarts whether the call succeeds, returns false or throws.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import android.view.View
import com.mitedex.connect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CinemaVirtualRemoteMuteClickListener(
    private val fragment: CinemaVirtualRemoteFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Mute Tapped")
        val muteState: Boolean = !fragment.muteAppState
        try {
            fragment.pauseUpdatePollAPI()
            fragment.coroutineScope.launch {
                try {
                    val respMute: Boolean = fragment.cinemaStreamAPI.setMuteStatus(muteState)
                    withContext(Dispatchers.Main) {
                        if (respMute) {
                            if (muteState) {
                                fragment.btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
                            } else if (!muteState) {
                                fragment.btnMute.setBackgroundResource(R.drawable.ic_volume_on)
                            }
                            // State and icon change only when the API returns true, so a refused
                            // or failed call leaves both as they were.
                            fragment.muteAppState = muteState
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    withContext(Dispatchers.Main) {
                        fragment.resumeUpdatePollAPI()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(fragment.TAG, e.message.toString())
            fragment.resumeUpdatePollAPI()
        }
    }
}
