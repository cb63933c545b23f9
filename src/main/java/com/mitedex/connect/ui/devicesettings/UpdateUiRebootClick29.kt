/*
 * Cinema bar reboot click handler that, after telemetry and the indicator setup, sends the reboot
 * command straight through cinemaStreamAPI rather than the view model. A delayed updateTextTask
 * ends the wait after rebootTimeout.
 */
package com.mitedex.connect.ui.devicesettings

import android.view.View

import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState

import kotlinx.coroutines.launch

internal class UpdateUiRebootClick29(
    private val fragment: DeviceSettingsFragment,
    private val state: AppState,
) : (View) -> Unit {
    override fun invoke(it: View) {
        if ((Constants.isCurrentDeviceCinemaBar())) {
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema 700/800/1200 Reboot Soundbar - Tapped")
            fragment.connectionIndicator.title = "${fragment.getString(R.string.cinemabar_reboot_text)}${fragment.CONTANTS_DOTS}"
            fragment.connectionIndicatorAnimGroup.isVisible = true
            // The delayed task ends the wait whether or not setReboot succeeds; with a null
            // mainHandler it is never posted.
            fragment.mainHandler?.postDelayed(fragment.updateTextTask, fragment.rebootTimeout)
            fragment.screenToggle(true)
            fragment.coroutineScope.launch {
                try {
                    fragment.isFactoryReset = false
                    fragment.cinemaStreamAPI.setReboot("reboot")
                } catch (e: Exception) {
                    fragment.connectionIndicatorAnimGroup.isVisible = false
                    fragment.mainHandler?.removeCallbacks(fragment.updateTextTask)
                    fragment.screenToggle(false)
                }
            }
        }
    }
}
