/*
 * Sends the permission screen's view event and picks the screen that follows it: home if app state
 * already lists user devices, otherwise welcome.
 */
package com.mitedex.connect.ui.permission

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class PermissionViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) :
    StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName)
    }

    fun navigateToWelcome() {
        // Checked against the relay's state at click time, not at screen creation.
        if(relay.state.devices.userDevices.isNotEmpty()) {
            coordinator.navigate(Routes.home)
        } else {
            coordinator.navigate(Routes.welcome)
        }
    }
}
