/*
 * Handles actions from the FAQ list screen. It reports a view event tagged with the current device
 * from the relay's state, and moves back or to the help web view through the coordinator.
 */
package com.mitedex.connect.ui.deviceHelp.deviceHelpFaq

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceHelpFaqViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String) = mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun displayInWebView(url: String, label: String) {
        coordinator.navigate(Routes.DeviceHelpWebView(url, label))
    }
}
