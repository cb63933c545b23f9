package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.InteractionCommands
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel

/**
 * Bridges one Rx result into a suspend call and returns after the first success or error callback.
 */
suspend fun RenteniaInteractionsService.queryUsed(
    side: DeviceSide,
    key: CommandKeys,
    gesture: Gestures
): Outcome<List<InteractionCommands>> {
    // The Rx callbacks hand their single result over to this suspending call
    val channel = Channel<Outcome<List<InteractionCommands>>>(1)

    println("SIDE: $side KEY: $key - GESTURE: $gesture")
    renteniaApi.ui.getUsedCommands(
        renteniaSideToUiSide(side),
        renteniaKeyToUiKey(key),
        renteniaGestureToUiGesture(gesture)
    ).map { commands ->
        // The SDK answers with the commands set on the touch sensor.
        commands.map { UiCommandToHotKeyEvent(it) }
    }
        .subscribe({ list ->
            channel.offer(Outcome.Ok(list))
        }, { throwable ->
            channel.offer(Outcome.Error(throwable))
        })

    // A cancelled wait is passed on; any other exception is returned as Outcome.Error.
    return try {
        channel.receive()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Outcome.Error(e)
    }
}
