/*
 * Handles a tap on the pause card. It makes the card unclickable, schedules mainHandler to
 * re-enable it after 1000 ms, sends a telemetry event, and then launches a coroutine on
 * coroutineScope that sends the "pause" control. A failure of that control call is only logged.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.view.View
import androidx.cardview.widget.CardView
import com.mitedex.connect.R
import kotlinx.coroutines.launch
import android.util.Log

internal class PlaybackClickListener(
    private val fragment: CinemaVirtualRemoteFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        with(fragment) {
            val cardPause = requireView().findViewById<CardView>(R.id.cardPause)
            cardPause.isClickable = false

            // Re-enable the button after a second to avoid repeated taps.
            mainHandler.postDelayed({
                // The card is looked up again when the delayed task runs, and requireView() throws
                // if the fragment's view is gone by then.
                val cardPause = requireView().findViewById<CardView>(R.id.cardPause)
                cardPause.isClickable = true
            }, 1000)

            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Playback Tapped")

            coroutineScope.launch {
                try {
                    cinemaStreamAPI.setPlayerControl("pause")
                } catch (e: Exception) {
                    Log.e(TAG, " setPlayerControl Exception : " + e.message.toString())
                }
            }
        }
    }
}
