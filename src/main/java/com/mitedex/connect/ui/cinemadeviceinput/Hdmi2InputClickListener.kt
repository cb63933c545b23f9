/*
 * Handles taps on the second HDMI control, whose meaning depends on the device. A Cinema 600
 * treats it as USB and sends input bytes through the view model, while other devices cancel
 * pending text updates and run the fragment's setHdmi2Input in a coroutine. Telemetry names the
 * input accordingly.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.util.Log
import android.view.View
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDeviceInput
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.launch

class Hdmi2InputClickListener(private val fragment: CinemaDeviceInputFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (Constants.isCurrentCinema600Device()) {
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "USB"))
            // 5 selects the USB input
            fragment.viewModel.onInputClicked(getBytesForDeviceInput(5))
        } else {
            // This try covers only scheduling the coroutine; errors thrown inside setHdmi2Input
            // surface within the coroutine, not here.
            try {
                fragment.mainHandler.removeCallbacks(fragment.updateTextTask)
                fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "HDMI2"))
                fragment.coroutineScope.launch { fragment.setHdmi2Input() }
            }
            catch (e: Exception) {
                Log.e(fragment.TAG, e.message.toString())
            }
        }
    }
}
