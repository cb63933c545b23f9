/*
 * Handles the video list's actions: it logs a telemetry view event, goes back, or routes to a
 * single video's screen through the coordinator inherited from StateViewModel.
 */
package com.mitedex.connect.ui.deviceHelp.howToVideos

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.models.HowToVideo
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceHelpHowToVideosViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        // When no device is current, this falls back to the product under setup, so the event can
        // carry that product instead.
        val currentDevice = relay.state.devices.currentDevice
            ?: relay.state.setup.productUnderSetup
        mitedexTelemetry.trackViewEvent(viewName, currentDevice)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun howToVideoItemClicked(video: HowToVideo) {
        coordinator.navigate(Routes.DeviceHelpHowToVideo(video))
    }
}
