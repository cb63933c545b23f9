/*
 * Suspending emit and close, a mutable closed flag and an optional onClose hook.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

interface EffectStream {
    var closed: Boolean
    var onClose: (suspend () -> Unit)?

    suspend fun close()
    suspend fun emit(effect: Effect)
}
