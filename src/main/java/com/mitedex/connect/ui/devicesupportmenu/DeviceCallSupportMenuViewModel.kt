/*
 * Backs the call-support screen by sending telemetry view events tagged with the current device
 * and by moving back through the inherited coordinator.
 */
package com.mitedex.connect.ui.devicesupportmenu

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceCallSupportMenuViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) :
    StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        // The device is read from the relay's state at call time, so each event reflects the
        // device selected at that moment.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }
    fun backButtonClicked() {
        coordinator.back()
    }
}
