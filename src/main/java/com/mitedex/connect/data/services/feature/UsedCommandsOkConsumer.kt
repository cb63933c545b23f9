/*
 * Rx success callback that wraps the converted command list in Outcome.Ok and offers it, without
 * suspending, to the channel from which a coroutine receives the result.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.models.InteractionCommands
import com.milania.oskit.utils.Outcome

import io.reactivex.functions.Consumer

import kotlinx.coroutines.channels.Channel

class UsedCommandsOkConsumer(private val channel: Channel<Outcome<List<InteractionCommands>>>) :
    Consumer<List<InteractionCommands>> {
    override fun accept(list: List<InteractionCommands>) {
        channel.offer(Outcome.Ok(list))
    }
}
