/*
 * Runs the Alexa connection feature with two reducers that see the same actions.
 * amazonAlexaReducer updates AmazonAlexaState at once, setting a busy workflow status for each
 * request. amazonAlexaEffectsReducer turns the same requests into asynchronous effects that call
 * the device's feature service. Each effect then dispatches ConnectionStatusChanged or
 * WorkflowStatusChanged, which settles the status. Every handler goes through
 * withAmazonAlexaFeatureService, which returns EOE when there is no product or its peripheral
 * service lacks the feature.
 */
package com.mitedex.connect.domain.state.amazonalexa

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.device.DeviceActions
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Outcome

/**
 * Shared cancel id that links the connect run effect to the aborts issued before a new connect and
 * on CancelConnect.
 */
private const val CONNECT_ABORT_CANCEL_ID = "AmazonAlexa::handleConnect"

fun amazonAlexaReducer(action: OSAction, state: AmazonAlexaState): AmazonAlexaState {
    return when {
        // Switching the current device resets to a default state, so status from the previous
        // device is dropped.
        action is DeviceActions.UserInitiatedCurrentDeviceChanged -> AmazonAlexaState()
        // A loaded or post-disconnect status also ends whatever workflow was running, returning it
        // to Idle.
        action is AmazonAlexaActions.ConnectionStatusChanged -> state.copy(connectionStatus = action.connectionStatus, workflowStatus = AmazonAlexaWorkflowStatus.Idle)
        action is AmazonAlexaActions.LoadAlexaConnectionStatus -> state.copy(workflowStatus = AmazonAlexaWorkflowStatus.LoadingData)
        action is AmazonAlexaActions.Connect -> state.copy(workflowStatus = AmazonAlexaWorkflowStatus.Connecting)
        action is AmazonAlexaActions.Disconnect -> state.copy(workflowStatus = AmazonAlexaWorkflowStatus.Disconnecting)
        // Only updates state; the abort of the in-flight connect comes from
        // amazonAlexaEffectsReducer handling the same action.
        action is AmazonAlexaActions.CancelConnect -> state.copy(workflowStatus = AmazonAlexaWorkflowStatus.Idle)
        action is AmazonAlexaActions.WorkflowStatusChanged -> state.copy(
            connectionStatus = when {
                // Only Connected changes the connection status; an Error keeps the old one, so a
                // failed disconnect leaves it Connected.
                action.status is AmazonAlexaWorkflowStatus.Connected -> AmazonAlexaConnectionStatus.Connected
                else -> state.connectionStatus
            },
            workflowStatus = action.status
        )
        else -> state
    }
}

/**
 * Only the four request actions produce effects, so the result actions dispatched by those effects
 * map to EOE and trigger nothing further.
 */
fun amazonAlexaEffectsReducer(action: OSAction, state: AppState): Effect = when {
    action is AmazonAlexaActions.LoadAlexaConnectionStatus -> handleLoadConnectionStatus(state)
    action is AmazonAlexaActions.Connect -> handleConnect(state)
    action is AmazonAlexaActions.Disconnect -> handleDisconnect(state)
    action is AmazonAlexaActions.CancelConnect -> handleCancelConnect()
    else -> EOE
}

private fun handleLoadConnectionStatus(state: AppState): Effect
    = withAmazonAlexaFeatureService(state) { _, peripheralService ->
        runEffect {
            // A load failure becomes a workflow Error while the previously known connection status
            // is kept.
            when(val outcome = peripheralService.getAvsConnectionStatus()) {
                is Outcome.Ok -> dispatchEffect(AmazonAlexaActions.ConnectionStatusChanged(outcome.value))
                is Outcome.Error -> dispatchEffect(AmazonAlexaActions.WorkflowStatusChanged(AmazonAlexaWorkflowStatus.Error(AmazonAlexaWorkflowError.CouldNotLoadData)))
            }
        }
    }

private fun handleConnect(state: AppState): Effect {
    return withAmazonAlexaFeatureService(state) { _, peripheralService ->
        // Abort any connect already in flight before starting a new, abortable one
        sequenceEffect(
            abortEffect(CONNECT_ABORT_CANCEL_ID),
            runEffect(cancelId = CONNECT_ABORT_CANCEL_ID, func = {
                when(peripheralService.connectToAvs()) {
                    is Outcome.Ok -> dispatchEffect(AmazonAlexaActions.WorkflowStatusChanged(AmazonAlexaWorkflowStatus.Connected))
                    is Outcome.Error -> dispatchEffect(AmazonAlexaActions.WorkflowStatusChanged(AmazonAlexaWorkflowStatus.Error(AmazonAlexaWorkflowError.CouldNotConnect)))
                }
            }),
        )
    }
}
private fun handleDisconnect(state: AppState): Effect
    = withAmazonAlexaFeatureService(state) { _, peripheralService ->
        runEffect {
            when(peripheralService.disconnectFromAvs()) {
                is Outcome.Ok -> dispatchEffect(AmazonAlexaActions.ConnectionStatusChanged(AmazonAlexaConnectionStatus.Disconnected))
                is Outcome.Error -> dispatchEffect(
                    AmazonAlexaActions.WorkflowStatusChanged(AmazonAlexaWorkflowStatus.Error(
                    AmazonAlexaWorkflowError.CouldNotDisconnect
                )))
            }
        }
    }

/**
 * Returns only the abort; the Idle status for this action comes from amazonAlexaReducer.
 */
private fun handleCancelConnect() = abortEffect(CONNECT_ABORT_CANCEL_ID)

private fun withAmazonAlexaFeatureService(
    state: AppState,
    block: (MitedexProduct, AmazonAlexaFeatureService) -> Effect,
): Effect {
    // The product under setup takes precedence over the current device, so during setup the
    // effects target the device being set up.
    return when (
        val product = state.setup.productUnderSetup
            ?: state.devices.currentDevice
    ) {
        // With no product, or a peripheral service that isn't an AmazonAlexaFeatureService, no
        // effect runs and no result action is dispatched.
        null -> EOE
        else -> when (val amazonAlexaFeatureService = product.peripheralService) {
            is AmazonAlexaFeatureService -> block(product, amazonAlexaFeatureService)
            else -> EOE
        }
    }
}
