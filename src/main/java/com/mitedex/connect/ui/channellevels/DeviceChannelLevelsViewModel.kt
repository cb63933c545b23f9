/*
 * Screen logic for channel levels: it sends view and characteristic events to telemetry and goes
 * back through the inherited coordinator.
 */
package com.mitedex.connect.ui.channellevels

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceChannelLevelsViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    /**
     * The view event is tagged with the current device, read from the relay state when called.
     */
    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(
            viewName,
            relay.state.devices.currentDevice
        )
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun sendTelemetry(status: String)
    {
        mitedexTelemetry.trackCharacteristics(status)
    }
}
