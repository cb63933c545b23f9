/*
 * Keeps the passthrough slice of state in step with the current device. The plain reducer copies
 * action payloads into PassthroughState, while the effects reducer turns pull and push actions
 * into effects that call the device's PassthroughFeatureService. Each call dispatches a change
 * action on Ok and an ErrorChanged action otherwise, so values reach state only through the plain
 * reducer. ErrorChanged passes through both reducers: one stores the error, and the other, if the
 * AppState it gets holds an error, schedules a timed ErrorChanged(null) to clear it.
 */
package com.mitedex.connect.domain.state.passthrough

import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.cancelEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.domain.store.middleware.effectReducer.timeoutEffect
import com.milania.oskit.utils.Outcome

/**
 * Used both to cancel and to tag the clearing timeout, so a pending clear can be found and
 * restarted.
 */
private const val ERROR_TIMEOUT = "PassthroughEffectReducer::ErrorTimeout"

// region Reducer
fun passthroughReducer(action: OSAction, state: PassthroughState): PassthroughState {
    // PassthroughPull only marks LOADING here; the matching effect ends by dispatching
    // LoadStateChanged(IDLE). Reset returns every field to its default.
    return when (action) {
        is PassthroughActions.Reset -> PassthroughState()
        is PassthroughActions.PassthroughEnabledChanged -> state.copy(passthroughEnabled = action.isEnabled)
        is PassthroughActions.PassthroughModeChanged -> state.copy(passthroughMode = action.mode)
        is PassthroughActions.ErrorChanged -> state.copy(error = action.error)
        is PassthroughActions.PassthroughPull -> state.copy(loadState = PassthroughLoadState.LOADING)
        is PassthroughActions.LoadStateChanged -> state.copy(loadState = action.loadState)
        else -> state
    }
}
// endregion

// region Effects Reducer
fun passthroughEffectsReducer(action: OSAction, state: AppState): Effect {
    // Actions not listed yield EOE, meaning no effect.
    return when (action) {
        is PassthroughActions.PassthroughPull -> handlePassthroughPull(state)
        is PassthroughActions.PassthroughEnabledPull -> handlePassthroughEnabledPull(state)
        is PassthroughActions.PassthroughEnabledPush -> handlePassthroughEnabledPush(state, action.isEnabled)
        is PassthroughActions.PassthroughModePull -> handlePassthroughModePull(state)
        is PassthroughActions.PassthroughModePush -> handlePassthroughModePush(state, action.mode)
        is PassthroughActions.ErrorChanged -> handleErrorChanged(state)
        else -> EOE
    }
}

/**
 * The reads run in order, then load state is set back to IDLE. With no device or service, each
 * read is EOE, so the sequence still ends on IDLE.
 */
private fun handlePassthroughPull(state: AppState) = sequenceEffect(
    handlePassthroughEnabledPull(state),
    handlePassthroughModePull(state),
    dispatchEffect(PassthroughActions.LoadStateChanged(PassthroughLoadState.IDLE))
)

private fun handlePassthroughModePull(state: AppState) = withPassthroughPeripheralService(state) {
    val outcome = it.getPassthroughMode()
    if (outcome is Outcome.Ok) {
        // A pull stores the value the device reported.
        dispatchEffect(PassthroughActions.PassthroughModeChanged(outcome.value))
    } else {
        dispatchEffect(PassthroughActions.ErrorChanged(PassthroughError.PullMode))
    }
}

private fun handlePassthroughModePush(state: AppState, mode: MitedexPassthrough) = withPassthroughPeripheralService(state) {
    val outcome = it.setPassthroughMode(mode)
    if (outcome is Outcome.Ok) {
        // A push stores the requested mode only after the device returned Ok, so a failed write
        // leaves the old mode in state.
        dispatchEffect(PassthroughActions.PassthroughModeChanged(mode))
    } else {
        dispatchEffect(PassthroughActions.ErrorChanged(PassthroughError.PushMode))
    }
}

private fun handlePassthroughEnabledPull(state: AppState) = withPassthroughPeripheralService(state) {
    val outcome = it.getPassthroughEnabled()
    if (outcome is Outcome.Ok) {
        dispatchEffect(PassthroughActions.PassthroughEnabledChanged(outcome.value))
    } else {
        dispatchEffect(PassthroughActions.ErrorChanged(PassthroughError.PullEnabled))
    }
}

private fun handlePassthroughEnabledPush(state: AppState, isEnabled: Boolean) = withPassthroughPeripheralService(state) {
    val outcome = it.setPassthroughEnabled(isEnabled)
    if (outcome is Outcome.Ok) {
        // As with the mode push, state changes only once the device accepts the new flag.
        dispatchEffect(PassthroughActions.PassthroughEnabledChanged(isEnabled))
    } else {
        dispatchEffect(PassthroughActions.ErrorChanged(PassthroughError.PushEnabled))
    }
}

// Clears a newly set error after a delay, restarting any pending clear
private fun handleErrorChanged(state: AppState): Effect {
    // The timed ErrorChanged(null) also arrives here, and since the error is then null it yields
    // EOE, so clearing does not reschedule itself. Example: a second error 1500 after the first
    // cancels the first timer, and clearing comes 2000 after the second.
    return when (state.passthrough.error != null) {
        true -> sequenceEffect(
            cancelEffect(ERROR_TIMEOUT),
            timeoutEffect(
                dispatchEffect(PassthroughActions.ErrorChanged(null)),
                delay = 2000,
                cancelId = ERROR_TIMEOUT,
            )
        )
        else -> EOE
    }
}
// endregion

// region Effects Utils
private fun withPassthroughPeripheralService(state: AppState, block: suspend (PassthroughFeatureService) -> Effect): Effect {
    // Without a current device, or if its peripheral service lacks passthrough support, nothing
    // runs and no error is dispatched.
    val device = state.devices.currentDevice ?: return EOE
    val passthrough = device.peripheralService as? PassthroughFeatureService ?: return EOE
    // The suspending block runs inside runEffect, and the effect it returns is what gets carried
    // out.
    return runEffect { block(passthrough) }
}
//endregion
