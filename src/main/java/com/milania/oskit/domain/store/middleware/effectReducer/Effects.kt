/*
 * Builds Effect values for the effect reducer from plain suspend lambdas or from reflected
 * functions with up to three arguments; no helper runs any work, each one only constructs data.
 * Lambda overloads wrap the lambda in a plain Func wrapper. KFunction overloads pair a Func1,
 * Func2 or Func3 wrapper with a list holding that many arguments, in call order. Interval and
 * timeout helpers both produce IntervalEffect and differ only in how cancelId, runAtStart and
 * repeat are supplied.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import com.milania.oskit.domain.store.OSAction
import kotlin.reflect.KFunction

val EOE = Effect.EOE

/**
 * A call with only the lambda resolves to this overload, because Kotlin prefers the candidate that
 * needs no default values, so no cancelId is passed.
 */
fun runEffect(
    func: suspend () -> Effect,
) = Effect.RunEffect(EffectFunc.Func(func))

fun runEffect(
    func: suspend () -> Effect,
    cancelId: String? = null,
) = Effect.RunEffect(EffectFunc.Func(func), cancelId = cancelId)

/**
 * The argument is carried in a one-element list next to Func1; the two- and three-argument
 * versions below follow the same pattern with longer lists.
 */
fun <T1> runEffect(
    func: KFunction<Effect>,
    arg1: T1,
    cancelId: String? = null,
) = Effect.RunEffect(EffectFunc.Func1(func), listOf(arg1), cancelId)

fun <T1, T2> runEffect(
    func: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    cancelId: String? = null,
) = Effect.RunEffect(EffectFunc.Func2(func), listOf(arg1, arg2), cancelId)

fun <T1, T2, T3> runEffect(
    func: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    arg3: T3,
    cancelId: String? = null,
) = Effect.RunEffect(EffectFunc.Func3(func), listOf(arg1, arg2, arg3), cancelId)

/**
 * With default options, intervalEffect(e, 1000) gives an IntervalEffect with delay 1000,
 * runAtStart true, repeat true and a null cancelId.
 */
fun intervalEffect(
    task: Effect,
    delay: Long,
    options: IntervalOptions = IntervalOptions(),
) = Effect.IntervalEffect(IntervalTask.Effect(task), cancelId = options.cancelId, delay = delay, runAtStart = options.runAtStart, repeat = options.repeat)

fun intervalEffect(
    task: suspend () -> Effect,
    delay: Long,
    options: IntervalOptions = IntervalOptions(),
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func(task)),
    cancelId = options.cancelId,
    delay = delay, runAtStart = options.runAtStart, repeat = options.repeat
)

/**
 * After the named task and args, the other values are positional, so they depend on
 * IntervalEffect's parameter order: cancelId, delay, runAtStart, repeat.
 */
fun <T1> intervalEffect(
    task: KFunction<Effect>,
    arg1: T1,
    delay: Long,
    options: IntervalOptions = IntervalOptions(),
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func1(task)),
    args = listOf(arg1),
    options.cancelId,
    delay, options.runAtStart, options.repeat
)

fun <T1, T2> intervalEffect(
    task: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    delay: Long,
    options: IntervalOptions = IntervalOptions(),
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func2(task)),
    args = listOf(arg1, arg2),
    options.cancelId,
    delay, options.runAtStart, options.repeat
)

fun <T1, T2, T3> intervalEffect(
    task: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    arg3: T3,
    delay: Long,
    options: IntervalOptions = IntervalOptions(),
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func3(task)),
    args = listOf(arg1, arg2, arg3),
    options.cancelId,
    delay, options.runAtStart, options.repeat
)

/**
 * Same IntervalEffect as intervalEffect, but runAtStart and repeat are always false, and cancelId
 * is taken directly instead of through IntervalOptions.
 */
fun timeoutEffect(
    task: Effect,
    delay: Long,
    cancelId: String? = null,
) = Effect.IntervalEffect(task = IntervalTask.Effect(task), cancelId = cancelId, delay = delay, runAtStart = false, repeat = false)

fun timeoutEffect(
    task: suspend () -> Effect,
    delay: Long,
    cancelId: String? = null,
) = Effect.IntervalEffect(task = IntervalTask.Func(EffectFunc.Func(task)), cancelId = cancelId, delay = delay, runAtStart = false, repeat = false)

/**
 * Arguments come before the delay, so timeoutEffect(::f, x, 500) sets arg1 to x and delay to 500.
 */
fun <T1> timeoutEffect(
    task: KFunction<Effect>,
    arg1: T1,
    delay: Long,
    cancelId: String? = null,
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func1(task)),
    args = listOf(arg1),
    cancelId,
    delay,
    runAtStart = false,
    repeat = false
)

fun <T1, T2> timeoutEffect(
    task: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    delay: Long,
    cancelId: String? = null,
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func2(task)),
    args = listOf(arg1, arg2),
    cancelId,
    delay,
    runAtStart = false,
    repeat = false
)

fun <T1, T2, T3> timeoutEffect(
    task: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    arg3: T3,
    delay: Long,
    cancelId: String? = null,
) = Effect.IntervalEffect(
    task = IntervalTask.Func(EffectFunc.Func3(task)),
    args = listOf(arg1, arg2, arg3),
    cancelId,
    delay,
    runAtStart = false,
    repeat = false
)

/**
 * The lambda is given a function returning S rather than an S value, so it can read the value when
 * it needs it.
 */
fun <S> selectEffect(
    func: suspend (() -> S) -> Effect,
) = Effect.SelectEffect(SelectEffectFunc.Func(func))

/**
 * S appears in no parameter, so the caller must state it explicitly, as in selectEffect<MyState,
 * Int>(::f, 1).
 */
fun <S, T1> selectEffect(
    func: KFunction<Effect>,
    arg1: T1,
) = Effect.SelectEffect<S>(SelectEffectFunc.Func1(func), listOf(arg1))

fun <S, T1, T2> selectEffect(
    func: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
) = Effect.SelectEffect<S>(SelectEffectFunc.Func2(func), listOf(arg1, arg2))

fun <S, T1, T2, T3> selectEffect(
    func: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    arg3: T3,
) = Effect.SelectEffect<S>(SelectEffectFunc.Func3(func), listOf(arg1, arg2, arg3))

/**
 * The lambda receives an EffectStream; unlike the interval helpers, there are no timing options.
 */
fun streamEffect(
    func: suspend (EffectStream) -> Effect,
    cancelId: String? = null
) = Effect.StreamEffect(StreamEffectFunc.Func(func), cancelId = cancelId)

fun <T1> streamEffect(
    func: KFunction<Effect>,
    arg1: T1,
    cancelId: String? = null
) = Effect.StreamEffect(StreamEffectFunc.Func1(func), listOf(arg1), cancelId)

fun <T1, T2> streamEffect(
    func: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    cancelId: String? = null
) = Effect.StreamEffect(StreamEffectFunc.Func2(func), listOf(arg1, arg2), cancelId)

fun <T1, T2, T3> streamEffect(
    func: KFunction<Effect>,
    arg1: T1,
    arg2: T2,
    arg3: T3,
    cancelId: String? = null
) = Effect.StreamEffect(StreamEffectFunc.Func3(func), listOf(arg1, arg2, arg3), cancelId)

/**
 * Same result as parallelEffect, but it takes an existing List instead of varargs.
 */
fun allEffect(effects: List<Effect>) = Effect.AllEffect(effects = effects, parallel = true)

/**
 * asList wraps the vararg array as a List without adding or dropping effects.
 */
fun parallelEffect(
    vararg effects: Effect
) = Effect.AllEffect(effects = effects.asList(), parallel = true)

/**
 * The only difference from parallelEffect is parallel = false.
 */
fun sequenceEffect(
    vararg effects: Effect
) = Effect.AllEffect(effects = effects.asList(), parallel = false)

fun dispatchEffect(action: OSAction) = Effect.DispatchEffect(action = action)

fun cancelEffect(cancelId: String) = Effect.CancelEffect(cancelId = cancelId)

fun abortEffect(cancelId: String) = Effect.AbortEffect(cancelId)

/**
 * emitLast defaults to true, so leaving it out gives throttleEffect(id, e, 300) an emitLast of
 * true.
 */
fun throttleEffect(
    throttleId: String,
    effect: Effect,
    delay: Long,
    emitLast: Boolean = true
) = Effect.ThrottleEffect(throttleId = throttleId, effect = effect, delay = delay, emitLast = emitLast)

/**
 * maxTimeout is null unless given.
 */
fun debounceEffect(
    debounceId: String,
    effect: Effect,
    delay: Long,
    maxTimeout: Long? = null
) = Effect.DebounceEffect(debounceId = debounceId, effect = effect, delay = delay, maxTimeout = maxTimeout)
