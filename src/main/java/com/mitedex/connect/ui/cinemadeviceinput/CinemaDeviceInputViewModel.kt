/*
 * Links the cinema device input screen to the shared app state: tracking methods forward views and
 * chosen inputs to telemetry, and the other methods dispatch actions or navigate through the
 * coordinator instead of talking to the device themselves.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class CinemaDeviceInputViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        // The product is read from the relay's current device when the call happens.
        this.mitedexTelemetry.trackViewEvent(viewName = viewName, product = relay.state.devices.currentDevice)
    }

    fun trackInputSelection(inputName: String){
        this.mitedexTelemetry.trackCharacteristics(promptStatus = inputName)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun fetchInputData() {
        // Asks for every input command characteristic in allInputCommands in one action.
        dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(uuids = MitedexBleAdditionalFeatureGATT.allInputCommands))
    }

    fun onInputClicked(bytes: ByteArray) {
        // Passes the caller's bytes unchanged, aimed at the Input characteristic under
        // InputService.
        dispatch(DeviceBleInteractionsActions.DeviceInputChanged(uuid = MitedexBleAdditionalFeatureGATT.Characteristic.Input, serviceUuid = MitedexBleAdditionalFeatureGATT.Characteristic.InputService, data = bytes))
    }
}
