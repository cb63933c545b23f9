/*
 * Handles taps on the digital input control the same way as the analog one, but for the spdif
 * input. Telemetry is sent first. A Cinema 600 device then gets the choice as input bytes through
 * the view model, and any other device gets a stream API call in a coroutine followed by view and
 * text updates on the main thread.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.util.Log
import android.view.View
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDeviceInput
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DigitalInputClickListener(private val fragment: CinemaDeviceInputFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "Digital"))
        if (Constants.isCurrentCinema600Device()) {
            // 3 selects the digital (spdif) input
            fragment.viewModel.onInputClicked(getBytesForDeviceInput(3))
        } else {
            fragment.mainHandler.removeCallbacks(fragment.updateTextTask)
            fragment.coroutineScope.launch {
                try {
                    fragment.cinemaStreamAPI.setInputStatus("spdif")
                    withContext(Dispatchers.Main) {
                        fragment.updateViewSelectedInputType("spdif")
                        fragment.mainHandler.post(fragment.updateTextTask)
                    }
                } catch (e: Exception) {
                    fragment.mainHandler.post(fragment.updateTextTask)
                    Log.e(fragment.TAG, e.message.toString())
                }
            }
        }
    }
}
