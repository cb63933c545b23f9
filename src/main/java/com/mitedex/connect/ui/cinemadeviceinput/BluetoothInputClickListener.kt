/*
 * Handles a tap on the Bluetooth input option: it always sends tap telemetry, then either hands
 * input bytes to the fragment's view model on Cinema 600 devices or, on other devices, switches
 * input through the fragment itself.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.view.View
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDeviceInput
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.launch

class BluetoothInputClickListener(private val fragment: CinemaDeviceInputFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Input.tapped, "Bluetooth"))

        if (Constants.isCurrentCinema600Device()) {
            // The argument 2 goes to getBytesForDeviceInput as given, and the resulting bytes
            // become the BLE input write.
            fragment.viewModel.onInputClicked(getBytesForDeviceInput(2))
        } else {
            val updateTextTask: Runnable = fragment.updateTextTask
            // Drops any queued run of the text-update task before the asynchronous switch begins.
            fragment.mainHandler.removeCallbacks(updateTextTask)

            fragment.coroutineScope.launch {
                fragment.setBluetoothInput()
            }
        }
    }
}
