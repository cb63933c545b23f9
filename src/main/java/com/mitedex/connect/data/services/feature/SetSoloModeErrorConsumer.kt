/*
 * Rx error Consumer that offers Outcome.Error(Unit) to its channel, so the received throwable
 * itself is not passed on.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome
import io.reactivex.functions.Consumer
import kotlinx.coroutines.channels.Channel

internal class SetSoloModeErrorConsumer(private val channel: Channel<Outcome<Unit>>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        channel.offer(Outcome.Error(Unit))
    }
}
