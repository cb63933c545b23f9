/*
 * Builds the interaction settings for one side and key by combining the used commands for the
 * CLICK, CLICK2 and CLICK3 gestures with the current gesture state into one MitedexInteractions,
 * which is sent to a channel the caller supplies.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.MitedexInteractions
import com.milania.oskit.utils.Outcome

import io.reactivex.Single

import kotlinx.coroutines.channels.Channel

import timber.log.Timber

/**
 * Returns at once without suspending; the result arrives later on the channel, so the caller must
 * receive from it.
 */
fun RenteniaInteractionsService.getInteractions(
    side: DeviceSide,
    key: CommandKeys,
    channel: Channel<Outcome<MitedexInteractions>>
) {
    // zip emits only after all four requests succeed and keeps the command lists in CLICK, CLICK2,
    // CLICK3 order; any failure goes to the error callback, which only logs it and sends nothing
    // to the channel.
    Single.zip(
        renteniaApi.ui.getUsedCommands(
            renteniaSideToUiSide(side),
            renteniaKeyToUiKey(key),
            UI.Gesture.CLICK
        ),
        renteniaApi.ui.getUsedCommands(
            renteniaSideToUiSide(side),
            renteniaKeyToUiKey(key),
            UI.Gesture.CLICK2
        ),
        renteniaApi.ui.getUsedCommands(
            renteniaSideToUiSide(side),
            renteniaKeyToUiKey(key),
            UI.Gesture.CLICK3
        ),
        renteniaApi.gesture.gestureState,
        { uc1, uc2, uc3, gestures ->
            MitedexInteractions(
                listOf(
                    mapToTouchCommands(Gestures.CLICK, uc1),
                    mapToTouchCommands(Gestures.CLICK2, uc2),
                    mapToTouchCommands(Gestures.CLICK3, uc3)
                ), mapGestureState(gestures)
            )
        }
    ).subscribe(
        { channel.offer(Outcome.Ok(it)) },
        { Timber.e("There was an error: ${it.localizedMessage}") }
    )
}
