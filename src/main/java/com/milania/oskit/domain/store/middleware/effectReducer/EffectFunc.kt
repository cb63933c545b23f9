package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.KFunction

// Wrappers for effect functions, grouped by the number of parameters they take

sealed class EffectFunc {
    /**
     * Only Func wraps a suspend lambda; the others wrap function references taking one to three
     * parameters.
     */
    data class Func(val value: suspend () -> Effect) : EffectFunc()
    data class Func1(val value: KFunction<Effect>) : EffectFunc()
    data class Func2(val value: KFunction<Effect>) : EffectFunc()
    data class Func3(val value: KFunction<Effect>) : EffectFunc()
}
