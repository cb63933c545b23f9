/*
 * Connects the adjust-sound screen to the shared app state: it logs view telemetry, navigates back
 * through the coordinator and dispatches sound level actions.
 */
package com.mitedex.connect.ui.adjustsound

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class AdjustSoundViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String, isInSetup: Boolean = false) {
        // The fragment passes no flag, so its view event is tagged with the current device.
        val productName = if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice
        mitedexTelemetry.trackViewEvent(viewName, productName)
    }

    fun navigationButtonClicked() = coordinator.back()

    fun setAdjustSound(progress: Int) {
        // An Exception thrown by dispatch is printed, not rethrown, so it does not reach the seek
        // bar callback.
        try {
            dispatch(DeviceBleInteractionsActions.AdjustSoundLevelChanged(progress))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
