package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.milania.oskit.domain.store.middleware.effectReducer.EffectStream
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EmitConnectionStateEffect(private val stream: EffectStream) : Consumer<MitedexConnectionState> {
    override fun accept(state: MitedexConnectionState) {
        // Each state gets its own coroutine, so states arriving in quick succession may reach the
        // stream out of order.
        CoroutineScope(Dispatchers.Default).launch {
            stream.emit(dispatchEffect(DeviceActions.ConnectionStateChanged(state)))
        }
    }
}
