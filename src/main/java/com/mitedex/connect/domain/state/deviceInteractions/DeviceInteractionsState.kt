/*
 * Holds one snapshot of a device's interaction settings: a loading flag, on/off toggles, the
 * command bound to each single, double and triple press in media and telephony contexts, flags for
 * which data has loaded, and room-calibration outcome flags.
 */
package com.mitedex.connect.domain.state.deviceInteractions

import com.mitedex.connect.domain.models.InteractionCommands

/**
 * A fresh instance starts with isLoading true and every toggle false or UNASSIGNED. Being a data
 * class, it is changed by copy() with named arguments, and equality compares every field.
 */
data class DeviceInteractionsState(
    val isLoading: Boolean = true,
    // General
    val rejectCallEnabled: Boolean = false,
    val nextTrackEnabled: Boolean = false,
    val acceptCallEnabled: Boolean = false,
    val soloModeEnabled: Boolean = false,
    val volumeGestureEnabled: Boolean = false,
    // Gestures
    val singlePressMedia: InteractionCommands = InteractionCommands.UNASSIGNED,
    var singlePressTelephony: InteractionCommands = InteractionCommands.UNASSIGNED,
    val doublePressMedia: InteractionCommands = InteractionCommands.UNASSIGNED,
    val doublePressTelephony: InteractionCommands = InteractionCommands.UNASSIGNED,
    val triplePressMedia: InteractionCommands = InteractionCommands.UNASSIGNED,
    val triplePressTelephony: InteractionCommands = InteractionCommands.UNASSIGNED,
    // Hot keys
    val hotKeysLoaded: Boolean = false,
    val gesturesLoaded: Boolean = false,
    val usedGesturesLoaded: Boolean = false,
    val usedCommandsLoaded: Boolean = false,
    // dirac
    val diracEnabled: Boolean = false,
    // room calibration
    val calibrationEnabled: Boolean = false,
    val calibrationFailed: Boolean = false,
    val calibrationSuccess: Boolean = false,
)
