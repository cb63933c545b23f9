/*
 * Turns input-screen events into app actions: view and selection telemetry, back navigation, and
 * BLE actions dispatched to the shared app state for writing, notifying and fetching input
 * characteristics.
 */
package com.mitedex.connect.ui.deviceinput

import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceInputViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry

) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String) {
        // Passes the current device as it is, with no fallback to the product under setup as the
        // video list uses.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }
    fun trackInputSelection(inputName: String) {
        mitedexTelemetry.trackCharacteristics(inputName)
    }
    fun onNavigationButtonClicked() {
        coordinator.back()
    }
    /**
     * The bytes are forwarded unchanged together with the Input characteristic and InputService,
     * so encoding the chosen input is left to the caller.
     */
    fun onInputClicked(bytes: ByteArray) {
        dispatch(
            DeviceBleInteractionsActions.DeviceInputChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.Input,
                MitedexBleAdditionalFeatureGATT.Characteristic.InputService,
                bytes
            )
        )
    }

    /**
     * Wraps the given strings in a NotifyMsgChanged action.
     */
    fun notifyInputChanged(input : ArrayList<String>){
        dispatch(
          DeviceBleInteractionsActions.NotifyMsgChanged(input)
        )
    }

    /**
     * Requests every command listed in allInputCommands through a single dispatched action.
     */
    fun fetchInputData() {
        dispatch(
            DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                MitedexBleAdditionalFeatureGATT.allInputCommands
            )
        )
    }

}
