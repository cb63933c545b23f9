/*
 * Connects the equalizer screen to the shared app state: user actions become actions dispatched on
 * the relay, and view and characteristic events go to telemetry. Settings are written either as
 * three separate band writes through sendEqData or as one DeviceEqData through setEqData.
 * fetchEqData requests the current values. Exceptions thrown while dispatching are caught and
 * printed, so they never reach the caller.
 */
package com.mitedex.connect.ui.eq

import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForEq
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceEqViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    /**
     * Reads the current device from the relay state, and the cast assumes the relay holds an
     * AppState.
     */
    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(
            viewName = viewName,
            (relay.state as AppState).devices.currentDevice
        )
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun sendTelemetry(status: String) {
        mitedexTelemetry.trackCharacteristics(status)
    }

    /**
     * Sends bass, mid and treble as three actions in that order, each value converted by
     * getValueForEq. All three use EqBassChanged and differ only in the characteristic. If one
     * dispatch throws, the bands after it are not sent.
     */
    fun sendEqData(bass: Int, mid: Int, treble: Int) {
        try {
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
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyInputChanged(input: ArrayList<String>) {
        dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(input))
    }

    fun fetchEqData() {
        try {
            dispatch(DeviceBleInteractionsActions.EqInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike sendEqData, sends the preset id and all three bands together in a single action.
     */
    fun setEqData(eqId: Int, bass: Int, mid: Int, treble: Int) {
        try {
            dispatch(
                DeviceBleInteractionsActions.SetDeviceEq(
                    DeviceEqData(eqId, bass, mid, treble)
                ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
