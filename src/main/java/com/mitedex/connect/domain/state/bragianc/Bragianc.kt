/*
 * Keeps the ANC and transparency part of the app state in step with the connected audio device.
 * renteniaReducer is pure: it folds actions into RenteniaAncState. renteniaEffectsReducer turns
 * request actions into effects that call the device's ANCFeatureService. On success those effects
 * dispatch result actions, which flow back through renteniaReducer. Every device call goes through
 * withRenteniaAncPeripheralService, so each handler returns EOE when no usable device is present.
 */
package com.mitedex.connect.domain.state.bragianc

import com.mitedex.connect.domain.models.ANCStates
import com.mitedex.connect.domain.models.getPassthroughLevelForValue
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.cancelEffect
import com.milania.oskit.domain.store.middleware.effectReducer.debounceEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.streamEffect
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.collect

/**
 * The two debounce ids differ, so rapid ANC level pushes and transparency level pushes are
 * debounced apart and never cancel each other.
 */
const val ANC_DEBOUNCE_ID = "anc_debounce_id"
const val TRANSPARENCY_DEBOUNCE_ID = "transparency_debounce_id"

/**
 * Any action not matched below falls through and returns the incoming state unchanged.
 */
fun renteniaReducer(action: OSAction, state: RenteniaAncState): RenteniaAncState {
    var newState = state
    when (action) {
        is RenteniaAncActions.AncEnabled -> newState = state.copy(transparencyEnabled = false, ancEnabled = action.isEnabled)
        is RenteniaAncActions.TransparencyEnabled -> newState = state.copy(transparencyEnabled = action.isEnabled, ancEnabled = false)
        is RenteniaAncActions.SetAncOff -> newState = state.copy(ancEnabled = false, transparencyEnabled = false)
        is RenteniaAncActions.RenteniaAncAudioInfoChanged -> {
            // This takes both flags as the device reports them. The toggle branches above always
            // clear the other flag, but this branch can store ANC and transparency both on.
            newState = state.copy(
                transparencyEnabled = action.audioInfo.isTransparencyOn,
                ancEnabled = action.audioInfo.isAncOn,
                transparencyMode = getPassthroughLevelForValue(
                    action.audioInfo.transparencyVolume,
                ),
                transparencyLevel = action.audioInfo.transparencyVolume,
            )
        }
        is RenteniaAncActions.SidekicksToggled -> newState = state.copy(callTransparencyIsEnabled = action.onCallEnabled, transparencyPauseIsEnabled = action.onMusicEnable)
        is RenteniaAncActions.TransparencyLevelChanged -> newState = state.copy(transparencyLevel = action.level, transparencyMode = getPassthroughLevelForValue(action.level))
        is RenteniaAncActions.AncLevelChanged -> newState = state.copy(ancMode = action.mode, ancLevel = action.level)
        is RenteniaAncActions.LoadingChanged -> newState = state.copy(isLoading = action.isLoading)
    }
    // The transparency mode is always recomputed here from the level. So the mode passed inside
    // TransparencyLevelChanged is never read by this reducer.
    return newState
}

/**
 * Only the listed request actions produce device work. Every other action, including the result
 * actions handled by renteniaReducer, maps to EOE.
 */
fun renteniaEffectsReducer(action: OSAction, state: AppState): Effect {
    return when (action) {
        is RenteniaAncActions.AncModePull -> handleAncModePull(state)
        is RenteniaAncActions.AncModePush -> handleAncModePush(state, action.isEnabled)
        is RenteniaAncActions.TransparencyModePush -> handleTransparencyModePush(state, action.isEnabled)
        is RenteniaAncActions.TransparencyLevelPush -> handleTransparencyLevelPush(state, action.level)
        is RenteniaAncActions.AncLevelPush -> handleAncLevelPush(state, action.level)
        is RenteniaAncActions.ToggleCallTransparency -> handleToggleCallTransparency(state, action.isEnabled)
        is RenteniaAncActions.ToggleTransparencyPause -> handleToggleTransparencyPause(state, action.isEnabled)
        is RenteniaAncActions.FetchAudioData -> handleFetchAudioData(state)
        is RenteniaAncActions.FetchSidekicks -> handleFetchSicks(state)
        is RenteniaAncActions.SubscribeToAnc -> handleSubscribeToAnc(state)
        is RenteniaAncActions.CancelAncSubscription -> handleCancelAncSubscription()
        is RenteniaAncActions.FetchANCLevel -> handleFetchANCLevel(state)

        else -> EOE
    }
}

/**
 * The id must match the one given to streamEffect in handleSubscribeToAnc, or the running
 * subscription will not be found and stopped.
 */
private fun handleCancelAncSubscription() = cancelEffect("deviceEffectReducer::OBSERVE_ANC_SUBSCRIPTION")

private fun handleSubscribeToAnc(state: AppState) = withRenteniaAncPeripheralService(state) {
    // It collects the device's ANC state flow for as long as it runs and emits one dispatched
    // action per reported state. It returns EOE only if the flow completes.
    streamEffect({ stream ->
        it.subscribeToAnc().collect { nancState ->
            val action = when(nancState) {
                // The reducer clears the other flag on every one of these actions. So ANC_OFF and
                // TRANSPARENCY_OFF both end with both flags false, the same as the SetAncOff
                // fallback.
                ANCStates.ANC_ON -> RenteniaAncActions.AncEnabled(true)
                ANCStates.ANC_OFF -> RenteniaAncActions.AncEnabled(false)
                ANCStates.TRANSPARENCY_ON -> RenteniaAncActions.TransparencyEnabled(true)
                ANCStates.TRANSPARENCY_OFF -> RenteniaAncActions.TransparencyEnabled(false)
                else -> RenteniaAncActions.SetAncOff
            }
            stream.emit(dispatchEffect(action))
        }

        EOE
    }, "deviceEffectReducer::OBSERVE_ANC_SUBSCRIPTION")
}

/**
 * It is a one-shot read of the full audio info, and the result fills flags, transparency level and
 * mode in a single action. A failed read leaves state untouched.
 */
fun handleFetchAudioData(state: AppState) = withRenteniaAncPeripheralService(state) {
    when (val outcome = it.getAudioInfo()) {
        is Outcome.Ok -> dispatchEffect(RenteniaAncActions.RenteniaAncAudioInfoChanged(outcome.value))
        is Outcome.Error -> EOE
    }
}

/**
 * Both sidekick flags come from one device read, so they are replaced together.
 */
fun handleFetchSicks(state: AppState) = withRenteniaAncPeripheralService(state) {
    when (val outcome = it.fetchSidekicks()) {
        is Outcome.Ok -> {
            dispatchEffect(
                RenteniaAncActions.SidekicksToggled(
                    onCallEnabled = outcome.value.callTransparency,
                    onMusicEnable = outcome.value.transparencyPause,
                ),
            )
        }

        is Outcome.Error -> EOE
    }
}

fun handleToggleTransparencyPause(state: AppState, enabled: Boolean) = withRenteniaAncPeripheralService(state) {
    when (it.setTransparencyPause(enabled)) {
        is Outcome.Ok -> dispatchEffect(RenteniaAncActions.SidekicksToggled(state.renteniaAnc.callTransparencyIsEnabled, enabled))

        is Outcome.Error -> EOE
    }
}

fun handleToggleCallTransparency(state: AppState, enabled: Boolean) = withRenteniaAncPeripheralService(state) {
    when (it.setCallTransparency(enabled)) {
        is Outcome.Ok -> dispatchEffect(RenteniaAncActions.SidekicksToggled(enabled, state.renteniaAnc.transparencyPauseIsEnabled))

        is Outcome.Error -> EOE
    }
}

fun handleTransparencyLevelPush(state: AppState, level: Int) = withRenteniaAncPeripheralService(state) {
    // Pushes that reach the debouncer with the same id within the 250 delay collapse. Only the
    // last level is written to the device.
    debounceEffect(
        debounceId = TRANSPARENCY_DEBOUNCE_ID,
        effect = runEffect {
            when (it.setTransparencyLevel(level)) {
                is Outcome.Ok -> {
                    // After a successful write, the audio info is read back. State then holds the
                    // volume the device actually applied, not the requested level.
                    when (val outcome = it.getAudioInfo()) {
                        is Outcome.Ok -> dispatchEffect(
                            RenteniaAncActions.TransparencyLevelChanged(
                                outcome.value.transparencyVolume,
                                getPassthroughLevelForValue(outcome.value.transparencyVolume),
                            ),
                        )

                        is Outcome.Error -> EOE
                    }
                }

                is Outcome.Error -> EOE
            }
        },
        delay = 250,
        maxTimeout = 5000,
    )
}

fun handleAncLevelPush(state: AppState, level: Int) = withRenteniaAncPeripheralService(state) {
    debounceEffect(
        debounceId = ANC_DEBOUNCE_ID,
        effect = runEffect {
            when (it.setAncLevel(level)) {
                is Outcome.Ok -> {
                    // The level is read back after the write, so the stored ANC level reflects the
                    // device. It is converted with toInt before it goes into the action.
                    when (val outcome = it.getAncLevel()) {
                        is Outcome.Ok -> dispatchEffect(
                            RenteniaAncActions.AncLevelChanged(
                                outcome.value.toInt(),
                                getPassthroughLevelForValue(outcome.value.toInt()),
                            ),
                        )

                        is Outcome.Error -> EOE
                    }
                }

                is Outcome.Error -> EOE
            }
        },
        delay = 250,
        maxTimeout = 5000,
    )
}

fun handleAncModePull(state: AppState) = withRenteniaAncPeripheralService(state) {
    TODO("Not yet implemented")
}

/**
 * State changes only after the device accepts the write. A failed write returns EOE and the switch
 * in state stays as it was.
 */
fun handleAncModePush(state: AppState, isEnabled: Boolean) = withRenteniaAncPeripheralService(state) {
    when (it.setAncState(isEnabled)) {
        is Outcome.Ok -> dispatchEffect(RenteniaAncActions.AncEnabled(isEnabled))
        is Outcome.Error -> EOE
    }
}

fun handleTransparencyModePush(state: AppState, isEnabled: Boolean) = withRenteniaAncPeripheralService(state) {
    when (it.setTransparencyState(isEnabled)) {
        is Outcome.Ok -> dispatchEffect(RenteniaAncActions.TransparencyEnabled(isEnabled))
        is Outcome.Error -> EOE
    }
}

// Runs the block against the current device (or the product under setup) if it supports ANC; otherwise no effect.
private fun withRenteniaAncPeripheralService(
    state: AppState,
    block: suspend (service: ANCFeatureService) -> Effect,
): Effect {
    // The connected current device wins. The product under setup is used only when there is none,
    // so ANC can be driven during setup too.
    val product = state.devices.currentDevice ?: state.setup.productUnderSetup
    if (product == null) return EOE

    val service = product.peripheralService
    // Devices whose peripheral service lacks ANC support get EOE, and the block is never run.
    if (service !is ANCFeatureService) return EOE

    // The block is suspending, so it is wrapped in runEffect. The device calls happen when the
    // returned effect is run, not when the effects reducer is called.
    return runEffect {
        block(service)
    }
}

fun handleFetchANCLevel(state: AppState) = withRenteniaAncPeripheralService(state) {
    when (val outcome = it.getAncLevel()) {
        is Outcome.Ok -> {
            // The read is converted once, and that one value feeds both the level and the derived
            // passthrough level.
            val value = outcome.value.toInt()
            dispatchEffect(
                RenteniaAncActions.AncLevelChanged(
                    value,
                    getPassthroughLevelForValue(value),
                ),
            )
        }

        is Outcome.Error -> EOE
    }
}
