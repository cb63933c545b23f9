package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.KFunction

/**
 * The type parameters of Func1 to Func3 are not held by any field; each case stores only a
 * reflected function.
 */
sealed class SelectEffectFunc<out S> {
    /**
     * The state getter passed in may be null.
     */
    data class Func<S>(val value: suspend ((() -> S)?) -> Effect) : SelectEffectFunc<S>()
    data class Func1<S, T1>(val value: KFunction<Effect>) : SelectEffectFunc<S>()
    data class Func2<S, T1, T2>(val value: KFunction<Effect>) : SelectEffectFunc<S>()
    data class Func3<S, T1, T2, T3>(val value: KFunction<Effect>) : SelectEffectFunc<S>()
}
