/*
 * Declares the suspend operations for reading and writing a device's interaction settings:
 * calibration, command lists mapped to a side, key and gesture, solo mode, and a sound toggle.
 * Every call returns an Outcome, so callers must handle failure as well as the value.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.CalibrationState
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.GestureEvent
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.MitedexInteractions
import com.mitedex.connect.domain.models.Status
import com.milania.oskit.utils.Outcome

interface InteractionsService {
    suspend fun setCalibrationOn(): Outcome<CalibrationState>
    suspend fun setGesture(gestureEvent: GestureEvent, interaction: InteractionCommands, status: Status): Outcome<Boolean>
    suspend fun getInteractions(
        side: DeviceSide,
        key: CommandKeys,
        gesture: Gestures
    ): Outcome<MitedexInteractions>

    suspend fun getCommand(side: DeviceSide, key: CommandKeys, gesture: Gestures): Outcome<List<InteractionCommands>>
    /**
     * Takes a whole list, so it sets every command for one side, key and gesture combination in a
     * single call.
     */
    suspend fun setCommand(side: DeviceSide, key: CommandKeys, gesture: Gestures, interactionCommands: List<InteractionCommands>): Outcome<Boolean>
    suspend fun getSoloMode(): Outcome<Boolean>
    suspend fun setSoloMode(soloModeEnabled: Boolean): Outcome<Unit>
    /**
     * Reads back a Status, while setDiracHdSound takes and returns a Boolean.
     */
    suspend fun fetchDiracHdSound(): Outcome<Status>
    suspend fun setDiracHdSound(enabled: Boolean): Outcome<Boolean>
    /**
     * Unlike getCommand, all three filters are nullable, so a caller may leave any of them out.
     */
    suspend fun getUsed(
        side: DeviceSide?,
        key: CommandKeys?,
        gesture: Gestures?
    ): Outcome<List<InteractionCommands>>
}
