/*
 * Turns Alexa screen events into telemetry, relay-dispatched actions and coordinator navigation.
 * Connection state lives in relay.state.amazonAlexaState, and connect, disconnect and status
 * loading only dispatch actions. When the workflow reports connected, the status is reset to Idle
 * before navigating to things-to-try. Any connect still pending is cancelled when the view model
 * is cleared.
 */
package com.mitedex.connect.ui.amazonalexa

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaActions
import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaWorkflowStatus
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class AmazonAlexaViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    /**
     * Attaches either the product under setup or the current device to the view event, and that
     * device may be null.
     */
    fun trackView(viewName: String, isInSetup: Boolean = false) {
        mitedexTelemetry.trackViewEvent(
            viewName,
            if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice
        )
    }

    override fun onCleared() {
        // Cancels a connect that may still be running; any exception is printed and swallowed so
        // clearing never rethrows.
        try {
            dispatch(AmazonAlexaActions.CancelConnect)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun onHelpLinkClicked(url: Int, title: Int) {
        coordinator.navigate(Routes.AmazonAlexaHelp(url, title))
    }

    fun onScreenPresented() {
        // Skips the status reload while a connect is in progress, so presenting the screen again
        // does not replace the Connecting status.
        if (relay.state.amazonAlexaState.workflowStatus is AmazonAlexaWorkflowStatus.Connecting) return
        dispatch(AmazonAlexaActions.LoadAlexaConnectionStatus)
    }

    fun connectAlexaClicked() {
        dispatch(AmazonAlexaActions.Connect)
    }

    fun disconnectAlexaClicked() {
        dispatch(AmazonAlexaActions.Disconnect)
    }

    fun onWorkflowStatusConnected(isInSetup: Boolean) {
        // The second route argument true marks things-to-try as reached from a successful
        // connection.
        dispatch(AmazonAlexaActions.WorkflowStatusChanged(AmazonAlexaWorkflowStatus.Idle))
        coordinator.navigate(Routes.AmazonAlexaThingsToTry(isInSetup, true))
    }

    fun errorDialogDismissed() {
        dispatch(AmazonAlexaActions.WorkflowStatusChanged(AmazonAlexaWorkflowStatus.Idle))
    }

    fun onThingsToTryClicked(isInSetup: Boolean) {
        coordinator.navigate(Routes.AmazonAlexaThingsToTry(isInSetup, false))
    }

    fun onThingsToTryDoneClicked(isInSetup: Boolean, isPresentedFromSuccessfulConnection: Boolean) {
        // Only the setup flow after a successful connection goes back toward the music stream
        // prompt. For example, isInSetup true with false pops a single screen.
        if (isInSetup && isPresentedFromSuccessfulConnection) {
            coordinator.back(Routes.MusicStreamPrompt())
        } else {
            coordinator.back()
        }
    }
}
