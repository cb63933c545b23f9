/*
 * Turns gesture calibration on, then streams each reported calibration state, mapped to
 * CalibrationState, into the given channel.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.utils.Utils
import com.mitedex.connect.domain.models.CalibrationState
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

fun RenteniaInteractionsService.setCalibrationOn(channel: Channel<Outcome<CalibrationState>>) {
    val disposable = renteniaApi.gesture.setGestureCalibration(Utils.State.ON).andThen(
        renteniaApi.gesture.observeGestureCalibration()
    ).subscribe({ state ->
        channel.offer(Outcome.Ok(mapCalibrationState(state)))
    }, { throwable ->
        Timber.e(throwable, "There was an error calibrating: ${throwable.localizedMessage}")
        // The caller gets only this fixed text, and the cause goes to the log.
        channel.offer(Outcome.Error("Could not complete calibration"))
    })
    // Closing the channel disposes the Rx subscription, which stops the calibration observation.
    channel.invokeOnClose { disposable.dispose() }
}
