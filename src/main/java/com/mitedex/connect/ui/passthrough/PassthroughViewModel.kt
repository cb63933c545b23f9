/*
 * Screen logic for the passthrough setting: it turns user actions into PassthroughActions
 * dispatched to the shared AppStateRelay rather than changing state itself, sends view telemetry
 * and asks the coordinator to go back.
 */
package com.mitedex.connect.ui.passthrough

import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.passthrough.PassthroughActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class PassthroughViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) :
    StateViewModel<AppState>(relay) {

    /**
     * The current device is read from relay state when this is called, so the event is tagged with
     * whichever device is current at that moment.
     */
    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun navigationButtonClicked() {
        coordinator.back()
    }

    fun loadPassthrough() {
        relay.dispatch(PassthroughActions.PassthroughPull)
    }

    fun passthroughValueChanged(value: MitedexPassthrough) {
        relay.dispatch(PassthroughActions.PassthroughModePush(value))
    }

    fun passthroughEnabledChanged(isEnabled: Boolean) {
        relay.dispatch(PassthroughActions.PassthroughEnabledPush(isEnabled))
    }
}
