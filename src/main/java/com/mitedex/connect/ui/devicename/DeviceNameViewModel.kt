/*
 * Turns screen events into DeviceNameActions dispatched through the shared AppStateRelay, and
 * reports view telemetry for the product under setup or the current device. Most handlers catch
 * and print dispatch exceptions, but onNameSameOnSkipClicked lets them propagate.
 * onActivityCreated triggers the single fetch, and onCleared resets the name state.
 */
package com.mitedex.connect.ui.devicename

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicename.DeviceNameActions
import com.mitedex.connect.domain.state.devicename.DeviceNameStatus
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceNameViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    /**
     * Public and mutable, so code outside this class can set it back to false and allow another
     * fetch.
     */
    var isActivityCreated: Boolean = false

    fun trackView(viewName: String, isInSetup: Boolean = false) {
        // Reads relay state when called, so it reports whichever product or device is current at
        // that moment.
        mitedexTelemetry.trackViewEvent(viewName, if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice)
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // Runs after super.onCleared(), and any failure is only printed, so clearing still
            // completes.
            dispatch(DeviceNameActions.Reset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun onErrorDialogDismissed() {
        try {
            dispatch(DeviceNameActions.NameStatusChanged(DeviceNameStatus.Idle))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onDeviceNameChanged(name: String) {
        try {
            dispatch(DeviceNameActions.NameTextChanged(name))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSaveButtonClicked(name: String) {
        try {
            dispatch(DeviceNameActions.SaveName(name))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onNameSameOnSkipClicked(name: String, serialNumber: String) {
        // Marks the name as Updated with fromFetch false without dispatching a save.
        dispatch(DeviceNameActions.NameStatusChanged(DeviceNameStatus.Updated(deviceSerial = serialNumber, name = name, fromFetch = false)))
    }

    // Fetches the current name only once per view model lifetime
    fun onActivityCreated() {
        if (!isActivityCreated) {
            isActivityCreated = true
            dispatch(DeviceNameActions.FetchName)
        }
    }
}
