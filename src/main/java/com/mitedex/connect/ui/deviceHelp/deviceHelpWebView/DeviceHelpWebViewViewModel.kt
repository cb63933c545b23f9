/*
 * Handles web view screen actions: it tracks a view event tagged with the current device from the
 * relay's state, and goes back through the coordinator.
 */
package com.mitedex.connect.ui.deviceHelp.deviceHelpWebView

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceHelpWebViewViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String) = mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)

    fun onNavigationButtonClicked() {
        coordinator.back()
    }
}
