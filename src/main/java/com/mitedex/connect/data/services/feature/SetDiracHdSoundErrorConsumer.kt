/*
 * Rx error Consumer that puts each received throwable into Outcome.Error and offers it, without
 * suspending, to the Boolean-result channel.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome
import io.reactivex.functions.Consumer
import kotlinx.coroutines.channels.Channel

internal class SetDiracHdSoundErrorConsumer(private val channel: Channel<Outcome<Boolean>>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        channel.offer(Outcome.Error(throwable))
    }
}
