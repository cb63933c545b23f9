/*
 * Handles a tap on the TV input option by sending tap telemetry, then, in the fragment's coroutine
 * scope, pausing the text-update task, asking the stream API to set the input to "hdmiarc" and
 * refreshing the view.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.util.Log
import android.view.View
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TvInputClickListener(private val cinemaFragment: CinemaDeviceInputFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        cinemaFragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "TV"))

        cinemaFragment.coroutineScope.launch {
            val updateTextTask: Runnable = cinemaFragment.updateTextTask
            cinemaFragment.mainHandler.removeCallbacks(updateTextTask)
            try {
                val status = cinemaFragment.cinemaStreamAPI.setInputStatus("hdmiarc")
                // The view update and re-posting run on the main dispatcher, whatever dispatcher
                // the scope uses.
                withContext(Dispatchers.Main) {
                    cinemaFragment.updateViewSelectedInputType("hdmiarc")
                    cinemaFragment.mainHandler.post(updateTextTask)
                }
            } catch (e: Exception) {
                // On any exception the task is still re-posted so it runs again, but the selected
                // input view stays unchanged and only the message is logged.
                cinemaFragment.mainHandler.post(updateTextTask)
                Log.e(cinemaFragment.TAG, e.message.toString())
            }
        }
    }
}
