package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.InteractionCommands
import com.milania.oskit.utils.Outcome

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel

/**
 * This function retrieves a list of [InteractionCommands] preset on touch sensor
 * for the provided [side], [key] and [gesture] parameters
 */
suspend fun RenteniaInteractionsService.queryCommand(
    side: DeviceSide,
    key: CommandKeys,
    gesture: Gestures
): Outcome<List<InteractionCommands>> {
    // A buffer of one holds the single result even if it arrives before receive is called.
    val channel = Channel<Outcome<List<InteractionCommands>>>(1)
    // Each UI command is converted in turn, so the result keeps the SDK list's order and length.
    renteniaApi.ui
        .getCommands(
            renteniaSideToUiSide(side),
            renteniaKeyToUiKey(key),
            renteniaGestureToUiGesture(gesture)
        )
        .map { list -> list.map { UiCommandToHotKeyEvent(it) } }
        .subscribe({ channel.offer(Outcome.Ok(it)) }, { channel.offer(Outcome.Error(it)) })
    return try {
        // Any exception while waiting, other than cancellation, is returned as an error rather than thrown.
        channel.receive()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Outcome.Error(e)
    }

}
