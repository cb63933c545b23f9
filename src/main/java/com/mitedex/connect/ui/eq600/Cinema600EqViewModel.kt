/*
 * Screen logic for the Cinema 600 equalizer: each public method turns a UI event into either a
 * telemetry call or an action handed to dispatch from the StateViewModel base, so the view never
 * touches Bluetooth directly. Reads are requested through fetchEqData and fetchEQMode, and writes
 * go through sendEqData, setEqData and onEQModeChanged. None of these methods returns a value;
 * shared state lives in the AppState behind relay.
 */
package com.mitedex.connect.ui.eq600

import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForEq
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class Cinema600EqViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    /**
     * Tags the view event with the current device from AppState, read at call time, so it reflects
     * whichever device is selected when the screen is shown.
     */
    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun sendTelemetry(status: String) {
        mitedexTelemetry.trackCharacteristics(status)
    }

    /**
     * Dispatches three separate actions in bass, mid, treble order. Each carries one
     * characteristic of the EQ service and its band value passed through getValueForEq rather than
     * the raw slider value.
     */
    fun sendEqData(bass: Int, mid: Int, treble: Int) {
        dispatch(
            DeviceBleInteractionsActions.EqBassChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.Bass,
                MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                getValueForEq(bass)
            )
        )
        dispatch(
            DeviceBleInteractionsActions.EqBassChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.Mid,
                MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                getValueForEq(mid)
            )
        )
        dispatch(
            DeviceBleInteractionsActions.EqBassChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.Treble,
                MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                getValueForEq(treble)
            )
        )
    }

    fun notifyInputChanged(input: ArrayList<String>) {
        dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(input))
    }

    fun fetchEqData() {
        dispatch(DeviceBleInteractionsActions.EqInfo)
    }

    /**
     * Unlike sendEqData, this sends the raw, unconverted values bundled with a preset id as one
     * DeviceEqData.
     */
    fun setEqData(eqId: Int, bass: Int, mid: Int, treble: Int) {
        dispatch(
            DeviceBleInteractionsActions.SetDeviceEq(
                DeviceEqData(
                    eqId,
                    bass,
                    mid,
                    treble
                )
            )
        )
    }

    fun fetchEQMode() {
        // Any exception from dispatch is printed and swallowed, so callers cannot tell whether the
        // command request was issued.
        try {
            dispatch(
                DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                    MitedexBleAdditionalFeatureGATT.EQModeCommand
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onEQModeChanged(bytes: ByteArray) {
        // The bytes are passed through untouched, with the same print-and-swallow handling as
        // fetchEQMode.
        try {
            dispatch(
                DeviceBleInteractionsActions.EQModeChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.EQMode,
                    MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                    bytes
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
