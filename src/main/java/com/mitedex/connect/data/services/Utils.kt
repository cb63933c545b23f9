package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * Runs [block] on the IO dispatcher, then waits for the outcome it sends to [channel].
 * A failure while receiving is returned as an [Outcome.Error].
 */
internal suspend fun <T> withChannelOutcome(
    channel: Channel<Outcome<T>> = Channel(1),
    block: suspend Channel<Outcome<T>>.(Channel<Outcome<T>>) -> Unit,
) = withContext(Dispatchers.IO) {
    block(channel, channel)
    try {
        // Suspends until the block, or work it started, sends to or closes the channel; receiving
        // from a closed channel throws and lands in the catch.
        channel.receive()
    } catch (e: Exception) {
        Outcome.Error(e)
    }
}

// The same wait, with the channel given as the receiver.
@JvmName("withChannelOutcomeOn")
internal suspend fun <T> Channel<Outcome<T>>.withChannelOutcome(
    block: suspend Channel<Outcome<T>>.(Channel<Outcome<T>>) -> Unit,
) = withChannelOutcome(this, block)
