/*
 * Forwards screen events to telemetry tagged with the relay's current device, and sends back
 * navigation to the shared coordinator.
 */
package com.mitedex.connect.ui.spotify

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class SpotifyViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }
}
