/*
 * Carries the logger, dispatch and getState given to it, and starts every instance with its own
 * empty cancellable and limiter maps, keyed by string.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import com.milania.oskit.domain.store.OSAction
import org.rekotlin.StateType

class DefaultMiddlewareContext<S : StateType>(
    override val logger: EffectLogger? = null,
    dispatch: (OSAction) -> Unit,
    override val getState: () -> S,
) : EffectMiddlewareContext<S> {
    override val dispatch = dispatch
    override val cancellables = ConcurrentMutableMap<String, suspend () -> Unit>()
    override val limiters = ConcurrentMutableMap<String, EffectLimiterJob>()
}
