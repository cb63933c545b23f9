/*
 * Keeps the device-interaction settings (tap commands, shake and nod switches, solo mode, Dirac HD
 * sound, calibration) in step with the connected device. User and fetch actions reach
 * deviceInteractionEffectReducer, which calls a handler. Each handler runs a suspend call on the
 * device's InteractionsService through withRenteniaInteractionPeripheralService. When the call
 * returns Outcome.Ok, the handler dispatches a Set or Changed action, and deviceInteractionReducer
 * copies that value into DeviceInteractionsState. The media and telephony commands of each press
 * gesture are written to the device together, so changing one half resends it with the other half
 * read from the current state.
 */
package com.mitedex.connect.domain.state.deviceInteractions

import com.mitedex.connect.domain.models.CalibrationState
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.GestureEvent
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.HotKeyEvent
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.Status
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Outcome

const val OBSERVE_INTERACTION_STREAM = "deviceInteractionReducer::OBSERVE_INTERACTION_STREAM"

/**
 * Pure reducer: every branch returns a copy of the state, and any action not listed returns the
 * same state unchanged. FetchSoloMode and EnableCalibration are also matched by the effect
 * reducer, so one dispatch both changes this state and starts a device call. isLoading is cleared
 * only by SetLoadingComplete. The Set*PressCommands branches index the list directly, so their
 * list needs at least two entries, media then telephony. SetAllActionHotKeys instead uses
 * getOrNull and falls back to UNASSIGNED.
 */
fun deviceInteractionReducer(action: OSAction, state: DeviceInteractionsState): DeviceInteractionsState {
    return when (action) {
        is DeviceInteractionsActions.FetchSoloMode -> state.copy(isLoading = true)
        is DeviceInteractionsActions.SetLoadingComplete -> state.copy(isLoading = false)
        is DeviceInteractionsActions.SetCallRejectSwitchChanged -> state.copy(rejectCallEnabled = action.rejectCall)
        is DeviceInteractionsActions.SetNextTrackSwitchChanged -> state.copy(nextTrackEnabled = action.nextTrack)
        is DeviceInteractionsActions.SetAcceptCallSwitchChanged -> state.copy(acceptCallEnabled = action.acceptCall)
        is DeviceInteractionsActions.SetSoloModeSwitchChanged -> state.copy(soloModeEnabled = action.soloMode)
        is DeviceInteractionsActions.SetVolumeGestureSwitchChanged -> state.copy(volumeGestureEnabled = action.volumeGesture)
        is DeviceInteractionsActions.SetSinglePressMedia -> state.copy(singlePressMedia = action.interaction)
        is DeviceInteractionsActions.SetDoublePressMedia -> state.copy(doublePressMedia = action.interaction)
        is DeviceInteractionsActions.SetTriplePressMedia -> state.copy(triplePressMedia = action.interaction)
        is DeviceInteractionsActions.SetSinglePressTelephony -> state.copy(singlePressTelephony = action.interaction)
        is DeviceInteractionsActions.SetDoublePressTelephony -> state.copy(doublePressTelephony = action.interaction)
        is DeviceInteractionsActions.SetTriplePressTelephony -> state.copy(triplePressTelephony = action.interaction)
        is DeviceInteractionsActions.UsedCommandsLoaded -> state.copy(usedCommandsLoaded = action.commandsLoaded)
        is DeviceInteractionsActions.DiracHdSoundChanged -> state.copy(diracEnabled = action.diracHdEnabled)
        //Calibration
        is DeviceInteractionsActions.EnableCalibration -> state.copy(
            calibrationEnabled = action.isEnabled,
            calibrationFailed = false,
        )
        is DeviceInteractionsActions.SetCalibrationFailed -> state.copy(calibrationFailed = action.hasFailed)
        // Matched by equality rather than by type, and clears all three calibration flags at once,
        // unlike EnableCalibration, which leaves calibrationSuccess as it was.
        DeviceInteractionsActions.ResetCalibration -> {
            state.copy(
                calibrationEnabled = false,
                calibrationFailed = false,
                calibrationSuccess = false,
            )
        }
        is DeviceInteractionsActions.SetCalibrationSucceeded -> state.copy(calibrationSuccess = true)

        is DeviceInteractionsActions.SetSinglePressCommands -> state.copy(
            singlePressMedia = action.interactionCommandsList[0],
            singlePressTelephony = action.interactionCommandsList[1]
        )

        is DeviceInteractionsActions.SetDoublePressCommands -> state.copy(
            doublePressMedia = action.interactionCommandsList[0],
            doublePressTelephony = action.interactionCommandsList[1]
        )

        is DeviceInteractionsActions.SetTriplePressCommands -> state.copy(
            triplePressMedia = action.interactionCommandsList[0],
            triplePressTelephony = action.interactionCommandsList[1]
        )

        // Each touch gesture carries the media command at index 0 and the telephony command at index 1
        is DeviceInteractionsActions.SetAllActionHotKeys -> state.copy(
            singlePressMedia = action.commands.firstOrNull { it.touchEvent == Gestures.CLICK }
                ?.interactionCommands?.getOrNull(0) ?: InteractionCommands.UNASSIGNED,
            singlePressTelephony = action.commands.firstOrNull { it.touchEvent == Gestures.CLICK }
                ?.interactionCommands?.getOrNull(1) ?: InteractionCommands.UNASSIGNED,
            doublePressMedia = action.commands.firstOrNull { it.touchEvent == Gestures.CLICK2 }
                ?.interactionCommands?.getOrNull(0) ?: InteractionCommands.UNASSIGNED,
            doublePressTelephony = action.commands.firstOrNull { it.touchEvent == Gestures.CLICK2 }
                ?.interactionCommands?.getOrNull(1) ?: InteractionCommands.UNASSIGNED,
            triplePressMedia = action.commands.firstOrNull { it.touchEvent == Gestures.CLICK3 }
                ?.interactionCommands?.getOrNull(0) ?: InteractionCommands.UNASSIGNED,
            triplePressTelephony = action.commands.firstOrNull { it.touchEvent == Gestures.CLICK3 }
                ?.interactionCommands?.getOrNull(1) ?: InteractionCommands.UNASSIGNED,
            hotKeysLoaded = true,
        )

        is DeviceInteractionsActions.SetAllInteractionGestures -> state.copy(
            rejectCallEnabled = action.gestureState.gestures.firstOrNull {
                // Each switch is true only when a matching gesture entry exists and its action is
                // Status.ON; a missing entry gives null, which compares false, so the switch reads
                // off.
                it.gestureEvent == GestureEvent.SHAKE && it.hotKeyEvent == HotKeyEvent.TELEPHONY_REJECT
            }?.action == Status.ON,
            nextTrackEnabled = action.gestureState.gestures.firstOrNull {
                it.gestureEvent == GestureEvent.SHAKE && it.hotKeyEvent == HotKeyEvent.MEDIA_NEXT
            }?.action == Status.ON,
            acceptCallEnabled = action.gestureState.gestures.firstOrNull {
                // Accept-call is the only switch read from the NOD gesture; reject-call and
                // next-track both come from SHAKE, told apart by their hot-key event.
                it.gestureEvent == GestureEvent.NOD && it.hotKeyEvent == HotKeyEvent.TELEPHONY_TAKE
            }?.action == Status.ON,
        )

        else -> state
    }
}

/**
 * Maps actions to device-calling effects; any other action yields EOE, the empty effect.
 * FetchDeviceGestures reuses the used-commands fetch with CLICK, because one getInteractions reply
 * carries both the touch commands and the gesture state.
 */
fun deviceInteractionEffectReducer(action: OSAction, state: AppState): Effect =
    when (action) {
        is DeviceInteractionsActions.FetchUsedCommands -> handleFetchUsedCommands(state, action.gesture)
        is DeviceInteractionsActions.FetchAllDeviceCommands -> handleFetchAllDeviceCommands(state)
        is DeviceInteractionsActions.FetchDeviceGestures -> handleFetchUsedCommands(state, Gestures.CLICK)
        is DeviceInteractionsActions.SinglePressMediaChanged ->
            handleSinglePressMediaChanged(action, state, action.singlePressMedia)

        is DeviceInteractionsActions.DoublePressMediaChanged ->
            handleDoublePressMediaChanged(action, state, action.doublePressMedia)

        is DeviceInteractionsActions.TriplePressMediaChanged ->
            handleTriplePressMediaChanged(action, state, action.triplePressMedia)

        is DeviceInteractionsActions.SinglePressTelephonyChanged ->
            handleSinglePressTelephonyChanged(action, state, action.singlePressTelephony)

        is DeviceInteractionsActions.DoublePressTelephonyChanged ->
            handleDoublePressTelephonyChanged(action, state, action.doublePressTelephony)

        is DeviceInteractionsActions.TriplePressTelephonyChanged ->
            handleTriplePressTelephonyChanged(action, state, action.triplePressTelephony)

        is DeviceInteractionsActions.FetchSoloMode -> handleFetchSoloMode(state)
        is DeviceInteractionsActions.FetchDiracHdSound -> handleFetchDiracHdSound(state)
        is DeviceInteractionsActions.SetDiracHdSoundChanged -> handleSetDiracHdSound(state, action.diracHdEnabled)
        is DeviceInteractionsActions.CallRejectSwitchChanged -> handleCallRejectSwitchChanged(action, state, action.rejectCall)
        is DeviceInteractionsActions.NextTrackSwitchChanged -> handleNextTrackSwitchChanged(action, state, action.nextTrack)
        is DeviceInteractionsActions.AcceptCallSwitchChanged -> handleAcceptCallSwitchChanged(action, state, action.acceptCall)
        is DeviceInteractionsActions.SoloModeSwitchChanged -> handleSoloModeSwitchChanged(action, state, action.soloMode)
        is DeviceInteractionsActions.EnableCalibration -> handleCalibrationEnabled(action, state, action.isEnabled)
        else -> EOE
    }

/**
 * Only a successful read dispatches SetSoloModeSwitchChanged; on failure soloModeEnabled keeps its
 * old value. The isLoading flag that FetchSoloMode set in the reducer is not cleared here.
 */
fun handleFetchSoloMode(state: AppState) = withRenteniaInteractionPeripheralService(state) { interactionService ->
    when (val outcome = interactionService.getSoloMode()) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetSoloModeSwitchChanged(outcome.value))
        else -> EOE
    }
}

/**
 * A request to disable calibration sends nothing to the device and returns EOE.
 */
fun handleCalibrationEnabled(
    action: DeviceInteractionsActions.EnableCalibration, state: AppState, enabled: Boolean
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    if (!enabled) return@withRenteniaInteractionPeripheralService EOE
    // Calibration has three outcomes: SUCCESS, any other CalibrationState, and a service error.
    when (val outcome = peripheralService.setCalibrationOn()) {
        is Outcome.Ok -> if (outcome.value == CalibrationState.SUCCESS) {
            // On SUCCESS, EnableCalibration(false) clears calibrationEnabled and calibrationFailed
            // in the reducer. It then passes back through the effect reducer, where enabled =
            // false returns EOE at once, so no second calibration starts. SetCalibrationSucceeded
            // then sets calibrationSuccess.
            sequenceEffect(
                dispatchEffect(DeviceInteractionsActions.EnableCalibration(false)),
                dispatchEffect(DeviceInteractionsActions.SetCalibrationSucceeded(true)))
        } else {
            // A non-SUCCESS calibration state and Outcome.Error both mark the calibration as
            // failed; any other Outcome variant leaves the flags alone.
            dispatchEffect(DeviceInteractionsActions.SetCalibrationFailed(true))
        }
        is Outcome.Error -> dispatchEffect(DeviceInteractionsActions.SetCalibrationFailed(true))
        else -> EOE
    }
}


/**
 * Turns the SHAKE gesture's TELEPHONY_REJECT binding on or off. The switch in state changes only
 * after the device accepts the write, so a failed write leaves the switch showing its previous
 * value.
 */
fun handleCallRejectSwitchChanged(
    action: OSAction,
    state: AppState,
    rejectCall: Boolean
) = withRenteniaInteractionPeripheralService(state = state) { peripheralService ->
    when (peripheralService.setGesture(
        GestureEvent.SHAKE,
        InteractionCommands.TELEPHONY_REJECT,
        booleanToRenteniaStatus(rejectCall)
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetCallRejectSwitchChanged(rejectCall))
        else -> EOE
    }
}

/**
 * Same as the reject-call switch, but binds SHAKE to MEDIA_NEXT, matching what
 * SetAllInteractionGestures reads back for nextTrackEnabled.
 */
fun handleNextTrackSwitchChanged(
    action: OSAction,
    state: AppState,
    nextTrack: Boolean
) = withRenteniaInteractionPeripheralService(state = state) { peripheralService ->
    when (peripheralService.setGesture(
        GestureEvent.SHAKE,
        InteractionCommands.MEDIA_NEXT,
        booleanToRenteniaStatus(nextTrack)
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetNextTrackSwitchChanged(nextTrack))
        else -> EOE
    }
}

/**
 * Binds the NOD gesture to TELEPHONY_TAKE, the pair that SetAllInteractionGestures reads back for
 * acceptCallEnabled.
 */
fun handleAcceptCallSwitchChanged(
    action: OSAction,
    state: AppState,
    acceptCall: Boolean
) = withRenteniaInteractionPeripheralService(state = state) { peripheralService ->
    when (peripheralService.setGesture(
        GestureEvent.NOD,
        InteractionCommands.TELEPHONY_TAKE,
        booleanToRenteniaStatus(acceptCall)
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetAcceptCallSwitchChanged(acceptCall))
        else -> EOE
    }
}

/**
 * Writes solo mode and, only on success, stores the value that was requested.
 */
fun handleSoloModeSwitchChanged(
    action: OSAction,
    state: AppState,
    soloMode: Boolean
) = withRenteniaInteractionPeripheralService(state = state) { peripheralService ->
    when (peripheralService.setSoloMode(soloMode)) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetSoloModeSwitchChanged(soloMode))
        else -> EOE
    }
}

/**
 * Makes no service call of its own, but still returns EOE unless the device offers an
 * InteractionsService. It requests only the CLICK fetch; the reducer then picks the CLICK, CLICK2
 * and CLICK3 entries out of that one reply and fills UNASSIGNED for any that are missing.
 * SetLoadingComplete is the second step of the sequence.
 */
fun handleFetchAllDeviceCommands(state: AppState) =
    withRenteniaInteractionPeripheralService(state) { peripheralService ->
        sequenceEffect(
            dispatchEffect(DeviceInteractionsActions.FetchUsedCommands(Gestures.CLICK)),
            dispatchEffect(DeviceInteractionsActions.SetLoadingComplete))
    }

/**
 * Always queries the LEFT side and the POWER key, the same pair every setCommand call here writes
 * to. One Ok reply feeds two actions: touch commands to SetAllActionHotKeys and gesture state to
 * SetAllInteractionGestures.
 */
fun handleFetchUsedCommands(state: AppState, gesture: Gestures) =
    withRenteniaInteractionPeripheralService(state) { peripheralService ->
        when (val outcome = peripheralService.getInteractions(
            side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = gesture
        )) {
            is Outcome.Ok -> sequenceEffect(
                dispatchEffect(DeviceInteractionsActions.SetAllActionHotKeys(outcome.value.listOfTouchCommands)),
                dispatchEffect(DeviceInteractionsActions.SetAllInteractionGestures(outcome.value.gestureState)),
            )
            else -> EOE
        }
    }

/**
 * The device takes the media and telephony commands of one gesture as a single list. The new media
 * command is therefore sent at index 0 together with the telephony command already in state at
 * index 1. For example, choosing MEDIA_NEXT while singlePressTelephony is UNASSIGNED sends
 * [MEDIA_NEXT].
 */
fun handleSinglePressMediaChanged(
    action: OSAction, state: AppState, interaction: InteractionCommands
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (peripheralService.setCommand(
        side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = Gestures.CLICK, interactionCommands = prepareCommandList(
            listOf(interaction, state.deviceInteractionsState.singlePressTelephony)
        )
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetSinglePressMedia(interaction))
        else -> EOE
    }
}

/**
 * Same pairing as the single-press media handler, applied to CLICK2 with doublePressTelephony as
 * the kept partner.
 */
fun handleDoublePressMediaChanged(
    action: OSAction, state: AppState, interaction: InteractionCommands
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (peripheralService.setCommand(
        side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = Gestures.CLICK2, interactionCommands = prepareCommandList(
            listOf(interaction, state.deviceInteractionsState.doublePressTelephony)
        )
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetDoublePressMedia(interaction))
        else -> EOE
    }
}

/**
 * Same pairing as the single-press media handler, applied to CLICK3 with triplePressTelephony as
 * the kept partner.
 */
fun handleTriplePressMediaChanged(
    action: OSAction, state: AppState, interaction: InteractionCommands
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (peripheralService.setCommand(
        side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = Gestures.CLICK3, interactionCommands = prepareCommandList(
            listOf(interaction, state.deviceInteractionsState.triplePressTelephony)
        )
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetTriplePressMedia(interaction))
        else -> EOE
    }
}

/**
 * The mirror of the media handlers: the stored media command stays at index 0 so the new telephony
 * command lands at index 1. State is updated only on Ok, so it always holds the last pair the
 * device accepted.
 */
fun handleSinglePressTelephonyChanged(
    action: OSAction, state: AppState, interaction: InteractionCommands
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (peripheralService.setCommand(
        side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = Gestures.CLICK, interactionCommands = prepareCommandList(
            listOf(
                state.deviceInteractionsState.singlePressMedia, interaction
            )
        )
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetSinglePressTelephony(interaction))
        else -> EOE
    }
}

/**
 * Telephony change for CLICK2, keeping doublePressMedia at index 0.
 */
fun handleDoublePressTelephonyChanged(
    action: OSAction, state: AppState, interaction: InteractionCommands
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (peripheralService.setCommand(
        side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = Gestures.CLICK2, interactionCommands = prepareCommandList(
            listOf(
                state.deviceInteractionsState.doublePressMedia, interaction
            )
        )
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetDoublePressTelephony(interaction))
        else -> EOE
    }
}

/**
 * Telephony change for CLICK3, keeping triplePressMedia at index 0.
 */
fun handleTriplePressTelephonyChanged(
    action: OSAction, state: AppState, interaction: InteractionCommands
) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (peripheralService.setCommand(
        side = DeviceSide.LEFT, key = CommandKeys.POWER, gesture = Gestures.CLICK3,
        interactionCommands = prepareCommandList(
            listOf(
                state.deviceInteractionsState.triplePressMedia, interaction
            )
        )
    )) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.SetTriplePressTelephony(interaction))
        else -> EOE
    }
}

/**
 * The device reports a Status; only Status.ON maps to true, so every other status shows Dirac HD
 * as off.
 */
fun handleFetchDiracHdSound(state: AppState) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (val outcome = peripheralService.fetchDiracHdSound()) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.DiracHdSoundChanged(outcome.value == Status.ON))
        else -> EOE
    }
}

/**
 * Stores the value that setDiracHdSound returns rather than the requested diracState, so the state
 * follows what the service reports back.
 */
fun handleSetDiracHdSound(state: AppState, diracState: Boolean) = withRenteniaInteractionPeripheralService(state) { peripheralService ->
    when (val outcome = peripheralService.setDiracHdSound(diracState)) {
        is Outcome.Ok -> dispatchEffect(DeviceInteractionsActions.DiracHdSoundChanged(outcome.value))
        else -> EOE
    }
}

// Runs the block against the current device (or the one under setup) if it supports interactions
private fun withRenteniaInteractionPeripheralService(
    state: AppState,
    block: suspend (InteractionsService) -> Effect
): Effect {
    // Prefers the current device and falls back to the product under setup; with neither, nothing
    // runs and EOE is returned.
    val currentDevice = state.devices.currentDevice ?: state.setup.productUnderSetup ?: return EOE
    // Devices whose peripheral service is not an InteractionsService get EOE. Otherwise the
    // suspend block runs inside runEffect, so every service call in the handlers happens inside
    // that effect.
    return when (val service = currentDevice.peripheralService) {
        is InteractionsService -> runEffect { block(service) }
        else -> EOE
    }
}

/**
 * Maps a switch position to the Status that setGesture expects: true gives ON, false gives OFF.
 */
private fun booleanToRenteniaStatus(state: Boolean): Status = if (state) Status.ON else Status.OFF

/**
 * Used by all six press handlers before setCommand. When a trimmed list comes back from the
 * device, SetAllActionHotKeys reads the missing index 1 through getOrNull and stores UNASSIGNED,
 * so the state matches what was sent.
 */
private fun prepareCommandList(list: List<InteractionCommands>): List<InteractionCommands> {
    // Trailing UNASSIGNED entries are removed, so the list sent may have one or zero entries. For
    // example, [MEDIA_NEXT, UNASSIGNED] becomes [MEDIA_NEXT], [UNASSIGNED, TELEPHONY_TAKE] keeps its
    // positions, and [UNASSIGNED, UNASSIGNED] becomes an empty list.
    return list.dropLastWhile { it == InteractionCommands.UNASSIGNED }
}
