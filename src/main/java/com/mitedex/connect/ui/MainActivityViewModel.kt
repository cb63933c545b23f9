/*
 * Maps activity lifecycle events and platform callbacks onto state actions dispatched through the
 * app relay, and performs top-level navigation through the inherited coordinator. Hydration
 * dispatches the device and terms hydrate actions at most once per view model instance. onResume
 * and onPause start and cancel the Bluetooth state listener, so callers should invoke them in
 * pairs. Every method that dispatches catches and prints exceptions instead of propagating them.
 */
package com.mitedex.connect.ui

import android.content.pm.PackageManager
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.bluetooth.BluetoothActions
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceHelp.DeviceHelpActions
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.domain.state.terms.TermsActions
import com.milania.oskit.presentation.base.StateViewModel
import io.reactivex.disposables.CompositeDisposable

class MainActivityViewModel(
    relay: AppStateRelay
) : StateViewModel<AppState>(relay) {

    /**
     * Set only after both hydrate dispatches return. If either dispatch throws, the flag stays
     * false, and the next hydrate call dispatches both again.
     */
    private var hasDispatchedHydrateActions: Boolean = false
    private val disposables = CompositeDisposable()

    fun hydrate() {
        try {
            if (hasDispatchedHydrateActions) return
            relay.dispatch(DeviceActions.Hydrate)
            relay.dispatch(TermsActions.Hydrate)
            hasDispatchedHydrateActions = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onResume() {
        try {
            dispatch(BluetoothActions.BluetoothStateListenerStarted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onPause() {
        try {
            dispatch(BluetoothActions.BluetoothStateListenerCancelled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cleanupDisposables() {
        disposables.dispose()
    }

    fun notifyChanged(data: java.util.ArrayList<String>) {
        try {
            dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(data))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun permissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results with any other request code are ignored. Only the first permission and its grant
        // result are read. If the arrays are empty, the index exception is caught and printed, and
        // nothing is dispatched.
        if (requestCode == 9358) {
            try {
                dispatch(
                    DeviceHelpActions.SetPermissionGranted(
                        permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED,
                        permission = permissions[0]
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun changeFactoryStatus() {
        try {
            // Always clears the factory-reset flag. Nothing here ever sets it to true.
            dispatch(DeviceBleInteractionsActions.SetFactoryReset(factoryReset = false))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun navigateToLandingScreen() {
        coordinator.navigate(
            route = Routes.home,
            popTo = Routes.home,
            inclusive = true,
        )
    }

    fun navigateToWelcomeScreen() {
        coordinator.navigate(
            route = Routes.welcome,
            popTo = Routes.welcome,
            inclusive = true,
        )
    }

    /**
     * Does nothing unless one of the two Constants checks passes. For example, a current device
     * built from t5TrueWirelessDeviceTemplate goes to DeviceFirmwareTW(false), and any other
     * passing device goes to DeviceFirmware(false).
     */
    fun redirectToUpdateScreen() {
        if (Constants.isCurrentCinema600Device() || Constants.isCurrentT5Device()) {
            if (relay.state.devices.currentDevice?.template == t5TrueWirelessDeviceTemplate)
                coordinator.navigate(Routes.DeviceFirmwareTW(false))
            else
                coordinator.navigate(Routes.DeviceFirmware(false))
        }
    }
}
