package com.milania.oskit.domain.store.middleware.effectReducer

import org.rekotlin.Action

/**
 * An EffectMiddlewareContext for testing middleware
 * @param  state The state returned by getState.
 * @property dispatched The list of actions passed to dispatch
 */
@ExperimentalStdlibApi
class TestEffectMiddlewareContext<S>(private val state: S? = null) : EffectMiddlewareContext<S> {
    val dispatched = mutableListOf<Action>()
    override val logger: DefaultEffectLogger = DefaultEffectLogger()
    override val cancellables = ConcurrentMutableMap<String, suspend () -> Unit>()
    override val limiters = ConcurrentMutableMap<String, EffectLimiterJob>()
    /**
     * Actions are recorded rather than forwarded, so tests can assert on dispatched.
     */
    override val dispatch: (Action) -> Unit = { dispatched.add(it) }
    @Suppress("UNCHECKED_CAST")
    override val getState: () -> S = { state as S }
}
