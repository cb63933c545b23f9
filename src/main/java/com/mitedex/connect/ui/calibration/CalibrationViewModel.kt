/*
 * Turns calibration screen events into AppState actions, dispatched through the relay, and into
 * coordinator navigation. Telemetry tags each view with the product under setup or the current
 * device. returnToSettings and navigateToNext both dispatch the calibration reset before leaving
 * the screen.
 */
package com.mitedex.connect.ui.calibration

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceInteractions.DeviceInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class CalibrationViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(
    relay
) {

    /**
     * isInSetup chooses the device for the event: setup.productUnderSetup when true,
     * devices.currentDevice otherwise.
     */
    fun trackView(viewName: String, isInSetup: Boolean = false) {
        mitedexTelemetry.trackViewEvent(
            viewName, if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice
        )
    }

    fun navigationButtonClicked() {
        coordinator.back()
    }

    /**
     * Any exception from dispatch is printed and not rethrown, so the caller carries on.
     */
    fun beginCalibration() {
        try {
            dispatch(DeviceInteractionsActions.EnableCalibration(true))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetState() {
        try {
            dispatch(DeviceInteractionsActions.ResetCalibration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun returnToSettings() {
        resetState()
        navigationButtonClicked()
    }

    /**
     * The reset is dispatched before navigating, and isInSetup is passed on to the next route.
     */
    fun navigateToNext(isInSetup: Boolean) {
        resetState()
        coordinator.navigate(Routes.DeviceInteractions(isInSetup))
    }
}
