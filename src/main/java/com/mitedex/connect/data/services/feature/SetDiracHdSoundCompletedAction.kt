/*
 * Rx completion Action that offers Outcome.Ok(true) to its channel when the source completes,
 * without suspending the Rx thread.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome
import io.reactivex.functions.Action
import kotlinx.coroutines.channels.Channel

internal class SetDiracHdSoundCompletedAction(private val channel: Channel<Outcome<Boolean>>) : Action {
    override fun run() {
        channel.offer(Outcome.Ok(true))
    }
}
