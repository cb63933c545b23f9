/*
 * Backs the welcome screen by sending navigation through the coordinator and dispatching welcome
 * and device-setup actions to the shared AppStateRelay. The terms prompt is governed by three
 * checks: the accepted terms version, a flag in relay state, and a key in the SavedStateHandle,
 * which survives process recreation. Scanning is dispatched only while Bluetooth reports Ready.
 * Most dispatches are wrapped so that a thrown exception is printed and the caller carries on.
 */
package com.mitedex.connect.ui.welcome

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.state.welcome.WelcomeActions
import com.mitedex.connect.ui.DemoMode
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class WelcomeViewModel(
    private val stateHandle: SavedStateHandle,
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    // Resolved eagerly through a throwaway Koin component
    private val appPreferences: AppPreferencesRepository = object : KoinComponent {
        val value: AppPreferencesRepository by inject()
    }.value
    /**
     * Key for the SavedStateHandle entry; only its presence is checked, never its stored value.
     */
    private val hasRequestedTermsAcceptance = "com.mitedex.connect.ui.welcome.HAS_REQUESTED_TERMS_ACCEPTANCE"

    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName = viewName)
    }
    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    /**
     * Returns true only if the accepted terms version is below 1 and neither relay state nor the
     * saved handle records an earlier request; for example, version 0 with no flags set gives
     * true.
     */
    fun shouldRequestTermsAcceptance(): Boolean {
        return relay.state.let { state ->
            state.terms.acceptedTermsVersion < 1 &&
                !state.welcomeView.hasRequestedTermsAcceptance &&
                !stateHandle.contains(hasRequestedTermsAcceptance)
        }
    }

    /**
     * Navigation happens first; the handle write still runs if the dispatch throws, so
     * shouldRequestTermsAcceptance returns false afterwards either way.
     */
    fun requestTermsAcceptance() {
        coordinator.navigate(Routes.privacyTermsAcceptance)

        try {
            relay.dispatch(WelcomeActions.HasRequestedTermsAcceptance)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stateHandle[hasRequestedTermsAcceptance] = true
    }

    /**
     * Device setup state is cleared each time the screen resumes.
     */
    fun onResume() {
        try {
            dispatch(DeviceSetupActions.Reset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any Bluetooth state other than Ready returns without dispatching anything; when Ready, setup
     * is reset before the scan action is sent.
     */
    fun scanForDevices() {
        when (relay.state.bluetooth.state) {
            MitedexBluetoothState.Ready -> try {
                relay.dispatch(DeviceSetupActions.Reset)
                relay.dispatch(WelcomeActions.ScanForMitedexDevices)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            else -> return
        }
    }

    /**
     * The device is recorded as found rather than added manually, stored in setup state, and then
     * one of two setup routes is chosen; navigation still happens if the dispatch throws.
     */
    fun setupFoundDevice(device: MitedexProduct) {
        appPreferences.addedDeviceManually = false

        try {
            dispatch(DeviceSetupActions.MitedexProductChange(device))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (device.template.isSetupItemDisplayRequired) {
            coordinator.navigate(Routes.deviceSetupPairingHelp)
        } else {
            coordinator.navigate(Routes.deviceSetupConnection)
        }
    }

    fun navigateToDeviceChooser() {
        // The scan is stopped first so no found product reaches the setup state after the reset.
        stopScanning()
        // This dispatch is not wrapped, so an exception here propagates and the chooser navigation
        // is skipped.
        relay.dispatch(DeviceSetupActions.Reset)
        coordinator.navigate(Routes.deviceSetupChooser)
    }

    fun aboutMenuItemClicked() {
        coordinator.navigate(Routes.about)
    }

    fun enableDemoMode() {
        // Demo mode runs in viewModelScope, so its work is tied to this ViewModel's lifetime.
        DemoMode.enableDemoMode(viewModelScope, relay)
        coordinator.navigate(Routes.home)
    }

    fun showReportDefect() {
        coordinator.navigate(Routes.reportDefect)
    }

    fun helpMenuClicked() {
        coordinator.navigate(Routes.supportMenu)
    }

    fun stopScanning() {
        try {
            dispatch(WelcomeActions.StopScanning)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
