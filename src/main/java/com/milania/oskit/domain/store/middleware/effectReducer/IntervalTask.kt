/*
 * Holds either an EffectFunc or an Effect, as exactly one of two variants.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

@Suppress("Unused")
sealed class IntervalTask {
    data class Func(val func: EffectFunc) : IntervalTask()
    /**
     * The full name is needed because a bare Effect here would mean this nested class.
     */
    data class Effect(val effect: com.milania.oskit.domain.store.middleware.effectReducer.Effect) : IntervalTask()
}
