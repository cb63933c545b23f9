/*
 * Gives effect code for state type S string-keyed limiter and cancel maps, OSAction dispatch and
 * state access.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import com.milania.oskit.domain.store.OSAction

/**
 * ConcurrentHashMap lets several coroutines update these maps without external locking.
 */
typealias ConcurrentMutableMap<K, V> = java.util.concurrent.ConcurrentHashMap<K, V>

interface EffectMiddlewareContext<S> {
    val limiters: ConcurrentMutableMap<String, EffectLimiterJob>

    val cancellables: ConcurrentMutableMap<String, suspend () -> Unit>
    val dispatch: (OSAction) -> Unit
    val getState: () -> S
    val logger: EffectLogger?
}
