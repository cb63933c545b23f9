/*
 * Turns connection states pushed by RxJava into ConnectionStateChanged effects on an effect
 * stream. accept only queues each state in a channel, and a coroutine started at construction
 * drains the channel and emits one effect per state.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.milania.oskit.domain.store.middleware.effectReducer.EffectStream
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class EmitConnectionStateEffect(private val stream: EffectStream) : Consumer<MitedexConnectionState> {
    /**
     * Unlimited capacity means trySend never drops a state for lack of room, so accept never
     * blocks the RxJava thread.
     */
    private val states = Channel<MitedexConnectionState>(Channel.UNLIMITED)

    init {
        CoroutineScope(Dispatchers.Default).launch {
            for (queued in states) {
                stream.emit(dispatchEffect(DeviceActions.ConnectionStateChanged(queued)))
            }
        }
    }

    override fun accept(state: MitedexConnectionState) {
        // States are queued and emitted by a single coroutine, so they reach the stream in the
        // order they arrive.
        states.trySend(state)
    }
}
