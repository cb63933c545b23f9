package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.KFunction

/**
 * Func holds a lambda run on an EffectStream; Func1 to Func3 hold a function reference taking the
 * stream and one to three arguments.
 */
sealed class StreamEffectFunc {
    data class Func(val value: suspend EffectStream.() -> Effect) : StreamEffectFunc()
    data class Func1(val value: KFunction<Effect>) : StreamEffectFunc()
    data class Func2(val value: KFunction<Effect>) : StreamEffectFunc()
    data class Func3(val value: KFunction<Effect>) : StreamEffectFunc()
}
