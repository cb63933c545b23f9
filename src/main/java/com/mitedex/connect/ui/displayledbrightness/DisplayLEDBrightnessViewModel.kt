/*
 * A view model that turns screen actions into state actions dispatched on the shared relay. Back
 * navigation goes through the inherited coordinator, and the LED mode is both requested and
 * written as actions.
 */
package com.mitedex.connect.ui.displayledbrightness

import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DisplayLEDBrightnessViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun fetchLEDMode() {
        dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.LEDModeCommand))
    }

    /**
     * Forwards the bytes unchanged, addressed to the LED mode characteristic under the UI service,
     * so any encoding must happen in the caller.
     */
    fun onLEDModeChanged(bytes: ByteArray) {
        dispatch(
            DeviceBleInteractionsActions.LEDLevelChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.LEDMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.UIService,bytes
            )
        )
    }
}
