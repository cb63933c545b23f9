package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.KFunction1
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3

// Wrappers for effect functions, grouped by the number of parameters they take

sealed class EffectFunc {
    /**
     * Only Func wraps a suspend lambda; the others wrap function references taking one to three
     * parameters.
     */
    data class Func(val value: suspend () -> Effect? ) : EffectFunc()
    data class Func1<T1>(val value: KFunction1<T1, Effect?>) : EffectFunc()
    data class Func2<T1, T2>(val value: KFunction2<T1, T2, Effect?>) : EffectFunc()
    data class Func3<T1, T2, T3>(val value: KFunction3<T1, T2, T3, Effect?>) : EffectFunc()
}
