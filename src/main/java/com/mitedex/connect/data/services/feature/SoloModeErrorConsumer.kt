/*
 * Rx error callback that wraps any Throwable in Outcome.Error and offers it to the channel a
 * coroutine receives from.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome

import io.reactivex.functions.Consumer

import kotlinx.coroutines.channels.Channel

class SoloModeErrorConsumer(private val channel: Channel<Outcome<Boolean>>) :
    Consumer<Throwable> {
    override fun accept(exception: Throwable) {
        channel.offer(Outcome.Error(exception))
    }
}
