/*
 * Backs the main support menu by sending telemetry, going back, or moving forward to the
 * call-support route through the coordinator inherited from StateViewModel. View events carry the
 * relay's current device, while prompt events carry properties supplied by the caller.
 */
package com.mitedex.connect.ui.devicesupportmenu

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceSupportMenuViewModel(relay: AppStateRelay,  private val mitedexTelemetry: MitedexTelemetry) :
    StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }
    fun backButtonClicked() {
        coordinator.back()
    }

    fun callSupportClick() {
        // Pushes the call-support route, so back() on the next screen returns to this menu.
        coordinator.navigate(Routes.deviceCallSupportHelp)
    }

    /**
     * Unlike trackView, this attaches no device and forwards the caller's event name and property
     * map to trackPromptedStatus.
     */
    fun sendTelemetry(eventName: String, eventPropertioes : Map<String, String>) {
        mitedexTelemetry.trackPromptedStatus(eventName, eventPropertioes)
    }
}
