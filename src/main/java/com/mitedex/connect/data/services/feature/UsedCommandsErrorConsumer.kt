/*
 * Rx error callback for used-command requests that wraps the Throwable in Outcome.Error and offers
 * it, without suspending, to the caller's channel.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.models.InteractionCommands
import com.milania.oskit.utils.Outcome

import io.reactivex.functions.Consumer

import kotlinx.coroutines.channels.Channel

class UsedCommandsErrorConsumer(private val channel: Channel<Outcome<List<InteractionCommands>>>) :
    Consumer<Throwable> {
    override fun accept(e: Throwable) {
        channel.offer(Outcome.Error(e))
    }
}
