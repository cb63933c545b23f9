/*
 * Exposes the actions of a Dirac HD sound settings screen. It dispatches fetch and change actions
 * through the shared state relay and reports view telemetry. It also moves the coordinator back,
 * or forward to device naming within setup.
 */
package com.mitedex.connect.ui.dirachdsound

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceInteractions.DeviceInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.microsoft.appcenter.analytics.Analytics
import com.milania.oskit.presentation.base.StateViewModel

class DiracHdSoundViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String) {
        // When no device is current, this falls back to the product under setup, so views seen
        // during setup are still attributed to a device.
        val currentDevice = relay.state.devices.currentDevice
        mitedexTelemetry
            .trackViewEvent(viewName, currentDevice ?: relay.state.setup.productUnderSetup)
    }

    fun navigationButtonClicked() {
        coordinator.back()
    }

    fun setDiracHdSoundOn(isChecked: Boolean) = dispatch(DeviceInteractionsActions.SetDiracHdSoundChanged(isChecked))

    fun getDiracHdSound() = dispatch(DeviceInteractionsActions.FetchDiracHdSound)

    fun navigateToNext() {
        coordinator.navigate(Routes.DeviceName(isInSetup = true))
    }

    fun trackEvent(event: String) = Analytics.trackEvent(event)
}
