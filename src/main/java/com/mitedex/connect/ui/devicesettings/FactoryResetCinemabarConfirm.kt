/*
 * Confirm callback that starts a cinema bar factory reset. It logs telemetry, shows the busy
 * indicator with the reset text, schedules updateTextTask after factoryResetTimeout and calls
 * screenToggle(true), then sends the reset request in the fragment's coroutine scope. If the bar
 * refuses, it undoes this UI state.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.R
import kotlinx.coroutines.launch

internal class FactoryResetCinemabarConfirm(private val fragment: DeviceSettingsFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema 700/800/1200 Factory Reset - Executed")
        fragment.connectionIndicator.title = "${fragment.getString(R.string.cinemabar_reset_text)}${fragment.CONTANTS_DOTS}"
        fragment.connectionIndicatorAnimGroup.isVisible = true
        // With no mainHandler, the delayed task is simply not scheduled.
        fragment.mainHandler?.postDelayed(fragment.updateTextTask, fragment.factoryResetTimeout)
        fragment.screenToggle(true)

        fragment.coroutineScope.launch {
            try {
                // Set before the call; cleared again if the bar does not take the reset.
                fragment.isFactoryReset = true
                if (!fragment.cinemaStreamAPI.setFactoryReset()) {
                    fragment.isFactoryReset = false
                    // Cancels the task scheduled above so that it does not fire after a refused
                    // reset.
                    fragment.mainHandler?.removeCallbacks(fragment.updateTextTask)
                    fragment.mainHandler?.post {
                        // The view can be gone by the time the request returns, so view-backed UI
                        // is only restored while it exists.
                        if (fragment.view != null) {
                            fragment.connectionIndicatorAnimGroup.isVisible = false
                            fragment.screenToggle(false)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
