/*
 * Handles taps on the analog input control by sending a telemetry event and then selecting the aux
 * input. On a Cinema 600 device, the choice goes to the view model as input bytes. On any other
 * device, the stream API is called in a coroutine, and the selected-input view and text-update
 * task follow on the main thread.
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

class AnalogInputClickListener(private val fragment: CinemaDeviceInputFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "Analog"))
        if (Constants.isCurrentCinema600Device()) {
            // 4 selects the analog (aux) input
            fragment.viewModel.onInputClicked(getBytesForDeviceInput(4))
        } else {
            // Pending text updates are cancelled first, and updateTextTask is posted again whether
            // the call succeeds or fails.
            fragment.mainHandler.removeCallbacks(fragment.updateTextTask)
            fragment.coroutineScope.launch {
                try {
                    fragment.cinemaStreamAPI.setInputStatus("aux")
                    withContext(Dispatchers.Main) {
                        fragment.updateViewSelectedInputType("aux")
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
