package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.KFunction

/**
 * Func holds a lambda run on an EffectStream; Func1 to Func3 hold a function reference whose arity
 * appears only in the type parameters.
 */
sealed class StreamEffectFunc {
    data class Func(val value: suspend EffectStream.() -> Effect) : StreamEffectFunc()
    data class Func1<T1>(val value: KFunction<Effect>) : StreamEffectFunc()
    data class Func2<T1, T2>(val value: KFunction<Effect>) : StreamEffectFunc()
    data class Func3<T1, T2, T3>(val value: KFunction<Effect>) : StreamEffectFunc()
}
