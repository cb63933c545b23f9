/*
 * Handles a tap on the HDMI input by sending tap telemetry and then selecting the input. When
 * isCurrentCinema600Device() is true, it passes the bytes for device input 1 to the view model.
 * Otherwise it pauses the UpdateTextTask poll, asks the cinema API for hdmi1 in the fragment's
 * coroutine scope, updates the view on the main thread and restarts the poll.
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

internal class UpdateViewClickListener(private val fragment: CinemaDeviceInputFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (Constants.isCurrentCinema600Device()) {
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry(
                String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "HDMI")
            )
            fragment.viewModel.onInputClicked(getBytesForDeviceInput(1))
        } else {
            try {
                // Stops the poll so no refresh runs while the switch is in flight; both coroutine
                // paths post it again.
                fragment.mainHandler.removeCallbacks(fragment.updateTextTask)
                fragment.cinemaStreamUtil.sendCinemaBarTelemetry(
                    String.format(
                        CinemaStreamUtil.CinemaTelemetry.Input.tapped,
                        "HDMI1"
                    )
                )

                fragment.coroutineScope.launch {
                    try {
                        val result = fragment.cinemaStreamAPI.setInputStatus("hdmi1") as Boolean
                        withContext(Dispatchers.Main) {
                            fragment.updateViewSelectedInputType("hdmi1")
                            fragment.mainHandler.post(fragment.updateTextTask)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On failure the view is not updated, but polling resumes so the display
                        // keeps refreshing.
                        fragment.mainHandler.post(fragment.updateTextTask)
                    }
                }
            } catch (e: Exception) {
                // This outer catch only covers errors raised before launch, because the inner
                // catch handles failures inside the coroutine.
                Log.e(fragment.TAG, e.message.toString())
            }
        }
    }


}
