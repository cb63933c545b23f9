/*
 * Adapts closing an effect stream to an RxJava Action; each run launches a coroutine on the
 * default dispatcher to close it.
 */
package com.mitedex.connect.domain.state.device

import com.milania.oskit.domain.store.middleware.effectReducer.EffectStream
import io.reactivex.functions.Action
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CloseStreamAction(private val stream: EffectStream) : Action {
    override fun run() {
        // run returns at once, and the close finishes later on a new, unscoped coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            stream.close()
        }
    }
}
