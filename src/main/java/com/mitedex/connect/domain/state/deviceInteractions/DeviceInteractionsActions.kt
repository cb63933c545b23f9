/*
 * Declares the set of actions that can be dispatched about a device's interactions: fetch
 * requests, switch and press-command changes, loading flags and calibration results. Each action
 * is a nested object or data class that implements OSAction, so any of them can go wherever an
 * OSAction is accepted. Most actions carry one Boolean, one InteractionCommands, or a list of
 * commands.
 */
package com.mitedex.connect.domain.state.deviceInteractions

import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.MitedexGestureState
import com.mitedex.connect.domain.models.TouchCommands
import com.milania.oskit.domain.store.OSAction

/**
 * The nested types implement only OSAction and do not extend this sealed class, so it groups them
 * by name rather than serving as their common supertype.
 */
sealed class DeviceInteractionsActions {
    /**
     * Payload-free actions are singletons, so every dispatch of one uses the same instance.
     */
    object FetchAllDeviceCommands : OSAction
    object FetchDiracHdSound : OSAction
    object FetchDeviceGestures : OSAction
    object FetchSoloMode : OSAction
    object SetLoadingComplete : OSAction

    /**
     * Data-class actions compare by payload, so two dispatches with equal values are equal.
     */
    data class FetchUsedCommands(val gesture: Gestures) : OSAction
    data class CallRejectSwitchChanged(val rejectCall: Boolean) : OSAction
    data class NextTrackSwitchChanged(val nextTrack: Boolean) : OSAction
    data class AcceptCallSwitchChanged(val acceptCall: Boolean) : OSAction
    data class SoloModeSwitchChanged(val soloMode: Boolean) : OSAction
    data class SinglePressMediaChanged(val singlePressMedia: InteractionCommands) : OSAction
    data class DoublePressMediaChanged(val doublePressMedia: InteractionCommands) : OSAction
    data class TriplePressMediaChanged(val triplePressMedia: InteractionCommands) : OSAction
    data class SinglePressTelephonyChanged(val singlePressTelephony: InteractionCommands) : OSAction
    data class DoublePressTelephonyChanged(val doublePressTelephony: InteractionCommands) : OSAction
    data class TriplePressTelephonyChanged(val triplePressTelephony: InteractionCommands) : OSAction
    data class UsedCommandsLoaded(val commandsLoaded: Boolean) : OSAction
    data class DiracHdSoundChanged(val diracHdEnabled: Boolean) : OSAction
    data class SetSinglePressTelephony(val interaction: InteractionCommands) : OSAction
    data class SetDoublePressTelephony(val interaction: InteractionCommands) : OSAction
    data class SetTriplePressTelephony(val interaction: InteractionCommands) : OSAction
    data class SetSinglePressMedia(val interaction: InteractionCommands) : OSAction
    data class SetDoublePressMedia(val interaction: InteractionCommands) : OSAction
    data class SetTriplePressMedia(val interaction: InteractionCommands) : OSAction
    /**
     * Carries the whole list of TouchCommands in a single action instead of one entry at a time.
     */
    data class SetAllActionHotKeys(val commands: List<TouchCommands>) : OSAction
    /**
     * Carries a complete MitedexGestureState in one action.
     */
    data class SetAllInteractionGestures(val gestureState: MitedexGestureState) : OSAction
    data class SetCallRejectSwitchChanged(val rejectCall: Boolean) : OSAction
    data class SetNextTrackSwitchChanged(val nextTrack: Boolean) : OSAction
    data class SetAcceptCallSwitchChanged(val acceptCall: Boolean) : OSAction
    data class SetSoloModeSwitchChanged(val soloMode: Boolean) : OSAction
    data class SetVolumeGestureSwitchChanged(val volumeGesture: Boolean) : OSAction
    /**
     * Each press count gets its own list-carrying action; the list may hold any number of
     * InteractionCommands, including none.
     */
    data class SetSinglePressCommands(val interactionCommandsList: List<InteractionCommands>) : OSAction
    data class SetDoublePressCommands(val interactionCommandsList: List<InteractionCommands>) : OSAction
    data class SetTriplePressCommands(val interactionCommandsList: List<InteractionCommands>) : OSAction
    data class SetDiracHdSoundChanged(val diracHdEnabled: Boolean) : OSAction
    /**
     * The calibration actions each carry a single Boolean flag.
     */
    data class EnableCalibration(val isEnabled: Boolean) : OSAction
    data class SetCalibrationFailed(val hasFailed: Boolean) : OSAction
    data class SetCalibrationSucceeded(val hasSuccess: Boolean) : OSAction
    /**
     * Carries no data, unlike the three Boolean calibration actions above.
     */
    object ResetCalibration : OSAction
}
