/*
 * Exposes the help menu's actions to its screen: logging views and prompted-status events through
 * MitedexTelemetry, and going back or opening call support through the inherited coordinator.
 */
package com.mitedex.connect.ui.mainhelpmenu

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class MainHelpMenuViewModel(
        relay: AppStateRelay,
        private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String) {
        // The view is tied to the current device, or to the product under setup when no current
        // device is set.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice ?: relay.state.setup.productUnderSetup)
    }

    fun backButtonClicked() {
        coordinator.back()
    }

    fun callSupportClick() {
        coordinator.navigate(Routes.deviceCallSupport)
    }

    fun sendTelemetry(eventName: String, eventPropertioes: Map<String, String>) {
        mitedexTelemetry.trackPromptedStatus(eventName, eventPropertioes)
    }
}
