/*
 * Passes screen events on: view tracking goes to telemetry, and navigation goes back through the
 * coordinator.
 */
package com.mitedex.connect.ui.urlscreen

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class UrlScreenViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    // region: - Events
    fun trackView(viewName: String) {
        // Sends the current device, or the product under setup if there is no current device.
        mitedexTelemetry.trackViewEvent(
            viewName,
            relay.state.devices.currentDevice ?: relay.state.setup.productUnderSetup
        )
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }
    // endregion

}
