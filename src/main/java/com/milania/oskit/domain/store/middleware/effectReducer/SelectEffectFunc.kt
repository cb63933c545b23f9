package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.KFunction

/**
 * Func1 to Func3 store only a reflected function taking the state getter and one to three
 * arguments.
 */
sealed class SelectEffectFunc<out S> {
    data class Func<S>(val value: suspend (() -> S) -> Effect) : SelectEffectFunc<S>()
    data class Func1<S>(val value: KFunction<Effect>) : SelectEffectFunc<S>()
    data class Func2<S>(val value: KFunction<Effect>) : SelectEffectFunc<S>()
    data class Func3<S>(val value: KFunction<Effect>) : SelectEffectFunc<S>()
}
