/*
 * Backs the cinema soundbar virtual remote screen. It records view telemetry against the current
 * device held in relay state, and it sends navigation back or to the equaliser, input and
 * subwoofer routes through the coordinator. It can also open the system Bluetooth settings and
 * briefly raise a task flag in app state.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class CinemaVirtualRemoteViewModel constructor(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String) {
        // The current device is read from relay state on each call, so the event is tied to
        // whichever device is selected at that moment.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun redirectToEquliaser() {
        coordinator.navigate(Routes.deviceEq)
    }

    fun redirectToInput() {
        coordinator.navigate(Routes.cinemaDeviceInput)
    }

    fun redirectToSubWoofer() {
        coordinator.navigate(Routes.deviceSubwoofer)
    }

    /** Opens the phone's Bluetooth device list, where the bar's Bluetooth source is picked. */
    fun toBluetoothDeviceList() {
        // If the shared context is null, nothing is started. The new-task flag lets the activity
        // start from a context that is not an Activity.
        Constants.mContext?.startActivity(
            Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun showProgressIndicator() {
        dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
        // Sets the flag to true now and posts a reset to false on the main looper 3000 ms later.
        // Each call posts its own reset, so two calls 2 s apart drop the flag 3 s after the first
        // call.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(false))
            },
            3000
        )
    }

}
