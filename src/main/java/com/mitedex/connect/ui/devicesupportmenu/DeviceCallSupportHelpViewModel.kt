/*
 * Backs the support screen by sending view names to telemetry together with the current device
 * from the relay's state, and by routing back navigation through the inherited coordinator.
 */
package com.mitedex.connect.ui.devicesupportmenu

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceCallSupportHelpViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun backButtonClicked() {
        coordinator.back()
    }

}
