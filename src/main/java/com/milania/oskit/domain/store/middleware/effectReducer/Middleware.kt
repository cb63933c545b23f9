/*
 * Runs the effects that an effect reducer returns, and shares the same runner with code outside a
 * store. execEffect logs each effect except EOE, builds child metadata one level deeper with that
 * effect as the initiator, and hands the effect to the handler for its kind; nested effects come
 * back through execEffect. The handlers share two maps in the context: cancellables, keyed by
 * cancel id and by ABORT_PREFIX plus cancel id, and limiters, which holds a timestamp and a
 * pending job for each debounce or throttle id. Run, interval, stream and parallel handlers
 * suspend until their children finish, while debounce and throttle launch work in detached Default
 * scopes and return. Dispatching actions and reading the state getter happen on Dispatchers.Main.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import com.milania.oskit.domain.store.OSAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.reflect.full.callSuspend
import org.rekotlin.StateType

/**
 * Abort entries share the cancellables map with plain cancel entries, so this prefix keeps the two
 * apart: cancel id "x" has entries under "x" and under this prefix plus "x".
 */
private const val ABORT_PREFIX = "com.milania.oskit.effectreducer.abort_"
/**
 * Log timestamps are milliseconds measured from when this value was first initialized, not
 * wall-clock time.
 */
private val START_TIME = System.currentTimeMillis()

/**
 * Creates a store middleware that runs the effects returned by an effect reducer.
 *
 * @param logger (Optional) A logger to log out effect events
 * @param reducer A reducer (S, OSAction) -> Effect function
 */
fun <S : StateType> createEffectReducerMiddleware(
    reducer: (state: S, action: OSAction) -> Effect,
    logger: EffectLogger? = null,
) = effectReducerMiddleware(logger, reducer)

/**
 * A utility function for composing effect reducers.
 *
 * @param combiner Accepts a state and an action and returns a list of effects. All effects other
 * than EOE are combined into a single effect
 */
fun <S> combineEffectReducers(
    combiner: (S, OSAction) -> List<Effect>,
): (S, OSAction) -> Effect = { state, action ->
    combiner(state, action)
        .filter { it !is Effect.EOE }
        .let {
            // For example, [EOE, A, B] filters to [A, B] and becomes allEffect([A, B]), [EOE, A]
            // becomes A, and [EOE] or an empty list becomes EOE.
            when {
                it.size > 1 -> allEffect(it)
                it.size == 1 -> it[0]
                else -> EOE
            }
        }
}

/**
 * Executes an effect outside of the context of a store. Cancellations, select, debounce and
 * throttle rely on the state kept in the given context.
 * */
suspend fun <S> execEffect(effect: Effect, context: EffectMiddlewareContext<S>) {
    // Starts from EffectRunnerMeta's default values, so effects run from here count as root-level.
    execEffect(
        effect = effect,
        context = context,
        meta = EffectRunnerMeta(),
    )
}

/**
 * Every nested effect returns here, so logging and depth tracking cover the whole effect tree.
 */
internal suspend fun execEffect(
    effect: Effect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // EOE is neither logged nor handled.
    if (effect is Effect.EOE) return

    // Logged with the incoming meta, so depth and initiator describe what triggered this effect
    // rather than the effect itself.
    context.logger?.log(
        EffectLog(
            effect = effect,
            timestamp = System.currentTimeMillis() - START_TIME,
            depth = meta.depth,
            rootInitiator = meta.rootInitiator,
            initiator = meta.initiator,
        )
    )

    // A call at depth d runs its children at d + 1 with this effect as their initiator, and
    // rootInitiator passes through unchanged.
    val newMeta = EffectRunnerMeta(
        rootInitiator = meta.rootInitiator,
        initiator = Initiator.Effect(effect),
        depth = meta.depth + 1,
    )

    // Effect kinds not listed here are skipped without any log beyond the one above.
    when (effect) {
        is Effect.RunEffect -> handleRunEffect(effect, context, newMeta)
        is Effect.AllEffect -> handleAllEffect(effect, context, newMeta)
        is Effect.IntervalEffect -> handleIntervalEffect(effect, context, newMeta)
        is Effect.CancelEffect -> handleCancelEffect(effect, context, newMeta)
        is Effect.AbortEffect -> handleAbortEffect(effect, context, newMeta)
        is Effect.StreamEffect -> handleStreamEffect(effect, context, newMeta)
        is Effect.DispatchEffect -> handleDispatchEffect(effect, context, newMeta)
        is Effect.SelectEffect<*> -> handleSelectEffect(effect, context, newMeta)
        is Effect.DebounceEffect -> handleDebounceEffect(effect, context, newMeta)
        is Effect.ThrottleEffect -> handleThrottleEffect(effect, context, newMeta)
        else -> { /* No-op */ }
    }
}

internal suspend fun handleRunEffect(
    effect: Effect.RunEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // coroutineScope waits for every coroutine launched by runEffectBody before cleanup runs
    // below.
    coroutineScope {
        runEffectBody(effect, context, meta)
    }

    // Only the abort entry is removed here, and the plain cancelId entry stays in the map.
    if (effect.cancelId != null) {
        context.cancellables.remove(ABORT_PREFIX + effect.cancelId)
    }
}

internal suspend fun handleAllEffect(
    effect: Effect.AllEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // Parallel children share one coroutineScope, so this waits for all of them, and a failing
    // child cancels its siblings.
    if (effect.parallel) {
        coroutineScope {
            runAllEffectsInParallel(effect, context, meta)
        }
    } else {
        // Sequential children each finish before the next starts, and an exception stops the rest.
        for (e in effect.effects) {
            execEffect(e, context, meta)
        }
    }
}

internal suspend fun handleIntervalEffect(
    effect: Effect.IntervalEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // These holders are created fresh for each interval and passed by reference so
    // runIntervalEffect's coroutines can share mutable state.
    val mutex = Mutex()
    val isCancelled = Ref.BooleanRef()
    val delayJob = Ref.ObjectRef<Job?>()

    coroutineScope {
        runIntervalEffect(isCancelled, effect, context, meta, mutex, delayJob)
    }

    // Once the interval ends, both its cancel entry and its abort entry are removed.
    if (effect.cancelId != null) {
        context.cancellables.remove(effect.cancelId)
        context.cancellables.remove(ABORT_PREFIX + effect.cancelId)
    }
}

/**
 * Reflected functions are called with effect.args spread in order, so the argument count must fit
 * the function or callSuspend throws.
 */
internal suspend fun runIntervalTask(
    effect: Effect.IntervalEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    when (val task = effect.task) {
        is IntervalTask.Effect -> execEffect(task.effect, context, meta)
        is IntervalTask.Func -> when (val func = task.func) {
            is EffectFunc.Func -> execEffect(func.value(), context, meta)
            is EffectFunc.Func1 -> execEffect(func.value.callSuspend(*effect.args.toTypedArray()), context, meta)
            is EffectFunc.Func2 -> execEffect(func.value.callSuspend(*effect.args.toTypedArray()), context, meta)
            is EffectFunc.Func3 -> execEffect(func.value.callSuspend(*effect.args.toTypedArray()), context, meta)
            else -> { /* No-op */ }
        }
        else -> { /* No-op */ }
    }
}

internal suspend fun handleCancelEffect(
    effect: Effect.CancelEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // For streams the plain entry only closes the stream. Both keys are then removed, so a later
    // abort with the same id finds nothing, and an unknown id makes every step a no-op.
    context.cancellables[effect.cancelId]?.invoke()
    context.cancellables.remove(effect.cancelId)
    context.cancellables.remove(ABORT_PREFIX + effect.cancelId)
}

internal suspend fun handleAbortEffect(
    effect: Effect.AbortEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // Runs the abort entry, which for streams also cancels the running job, then clears both keys.
    context.cancellables[ABORT_PREFIX + effect.cancelId]?.invoke()
    context.cancellables.remove(ABORT_PREFIX + effect.cancelId)
    context.cancellables.remove(effect.cancelId)
}

internal suspend fun handleStreamEffect(
    effect: Effect.StreamEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // The stream is built before the scope so the cancel closures registered in runStreamEffect
    // can close it.
    val stream = DefaultEffectStream(effect, context, meta)

    coroutineScope {
        runStreamEffect(effect, stream, context, meta)
    }
}

internal suspend fun handleDispatchEffect(
    effect: Effect.DispatchEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // Suspends until the dispatch on Main returns.
    withContext(Dispatchers.Main) { context.dispatch(effect.action) }
}

internal suspend fun handleSelectEffect(
    effect: Effect.SelectEffect<*>,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // The state getter itself is handed to the select function, not the current state
    val selectResult = withContext(Dispatchers.Main) { context.getState } as () -> Nothing
    // Func1 to Func3 receive the getter first and then the effect's args.
    when (val func = effect.func) {
        is SelectEffectFunc.Func -> execEffect(func.value(selectResult), context, meta)
        is SelectEffectFunc.Func1 -> execEffect(func.value.callSuspend(selectResult, *effect.args.toTypedArray()), context, meta)
        is SelectEffectFunc.Func2 -> execEffect(func.value.callSuspend(selectResult, *effect.args.toTypedArray()), context, meta)
        is SelectEffectFunc.Func3 -> execEffect(func.value.callSuspend(selectResult, *effect.args.toTypedArray()), context, meta)
        else -> { /* No-op */ }
    }
}

internal suspend fun handleDebounceEffect(
    effect: Effect.DebounceEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    val previousJob = context.limiters[effect.debounceId]
    // Waits for the pending debounce job to finish cancelling before a new one is scheduled.
    if (previousJob?.job != null) previousJob.job.cancelAndJoin()

    val job = CoroutineScope(Dispatchers.Default).launch {
        delay(effect.delay)
        context.limiters.remove(effect.debounceId)
        // Launching the effect in a separate scope means a later cancelAndJoin on the debounce job
        // cannot stop an effect that has already started.
        CoroutineScope(Dispatchers.Default).launch { execEffect(effect.effect, context, meta) }
    }

    val maxTimeout = effect.maxTimeout
    // With no pending job or no maxTimeout, a new window starts now.
    if (previousJob == null || previousJob.job == null || maxTimeout == null) {
        context.limiters[effect.debounceId] = EffectLimiterJob(System.currentTimeMillis(), job)
        return
    }

    // Reset debounce if max timeout hasn't been reached
    if ((System.currentTimeMillis() - previousJob.timestamp) < maxTimeout) {
        // Keeps the first timestamp. With maxTimeout 1000, calls at 0, 300 and 600 all keep
        // timestamp 0, so a call at 1100 reaches the forced run below.
        context.limiters[effect.debounceId] = EffectLimiterJob(previousJob.timestamp, job)
        return
    }

    // Do not reset debounce, max timeout has been reached
    job.cancelAndJoin()
    // A null job marks the window as finished, so the next call starts a fresh window.
    context.limiters[effect.debounceId] = EffectLimiterJob(System.currentTimeMillis(), null)

    // The effect runs at once instead of waiting for another delay.
    CoroutineScope(Dispatchers.Default).launch { execEffect(effect.effect, context, meta) }
}

internal suspend fun handleThrottleEffect(
    effect: Effect.ThrottleEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    val previousJob = context.limiters[effect.throttleId]
    // Any scheduled emitLast run is dropped in favour of this call.
    if (previousJob?.job != null) previousJob.job.cancelAndJoin()

    // First time hit - Execute throttle's effect and set limiter
    if (previousJob == null) {
        // The first call runs at once and opens the throttle window.
        context.limiters[effect.throttleId] = EffectLimiterJob(System.currentTimeMillis(), null)
        CoroutineScope(Dispatchers.Default).launch { execEffect(effect.effect, context, meta) }
        return
    }

    // Throttle should emit the latest effect in the pipeline
    if (effect.emitLast) {
        // Throttle duration has passed - Execute throttle's effect and reset limiter
        if ((System.currentTimeMillis() - previousJob.timestamp) >= effect.delay) {
            // The window has elapsed, so this run opens a new one.
            context.limiters[effect.throttleId] =
                EffectLimiterJob(System.currentTimeMillis(), null)
            CoroutineScope(Dispatchers.Default).launch { execEffect(effect.effect, context, meta) }
            return
        }

        // Throttle duration hasn't passed - Schedule throttle's effect and reset limiter once execution path is reached
        val nextScheduled = effect.delay - (System.currentTimeMillis() - previousJob.timestamp)
        val job = CoroutineScope(Dispatchers.Default).launch {
            delay(nextScheduled)
            context.limiters[effect.throttleId] =
                EffectLimiterJob(System.currentTimeMillis(), null)
            CoroutineScope(Dispatchers.Default).launch { execEffect(effect.effect, context, meta) }
        }
        // Keeps the window start so each call inside the window replaces the pending job, and only
        // the latest one runs.
        context.limiters[effect.throttleId] = EffectLimiterJob(previousJob.timestamp, job)
        
        return
    }

    // Throttle duration has passed - Execute throttle's effect and reset limiter
    if ((System.currentTimeMillis() - previousJob.timestamp) >= effect.delay) {
        // Without emitLast, calls inside the window are dropped and the limiter is left unchanged.
        context.limiters[effect.throttleId] = EffectLimiterJob(System.currentTimeMillis(), null)
        CoroutineScope(Dispatchers.Default).launch { execEffect(effect.effect, context, meta) }
    }
    // Drop this effect
}

private fun CoroutineScope.runStreamEffect(
    effect: Effect.StreamEffect,
    stream: DefaultEffectStream,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta
) {
    // Launched in handleStreamEffect's coroutineScope, so that handler suspends until this job
    // ends.
    val abortJob = launch {
        when (val func = effect.func) {
            is StreamEffectFunc.Func -> execEffect(
                effect = func.value(stream),
                context = context,
                meta = meta,
            )
            is StreamEffectFunc.Func1 -> execEffect(
                effect = func.value.callSuspend(stream, *effect.args.toTypedArray()),
                context = context,
                meta = meta,
            )
            is StreamEffectFunc.Func2 -> execEffect(
                effect = func.value.callSuspend(stream, *effect.args.toTypedArray()),
                context = context,
                meta = meta,
            )
            is StreamEffectFunc.Func3 -> execEffect(
                effect = func.value.callSuspend(stream, *effect.args.toTypedArray()),
                context = context,
                meta = meta,
            )
        }
    }

    effect.cancelId?.let { cancelId ->
        // The abort entry also cancels the running stream job; the plain entry only closes the stream
        context.cancellables["com.milania.oskit.effectreducer.abort_$cancelId"] = {
            stream.close()
            abortJob.cancelAndJoin()
        }
        // The plain entry closes the stream but leaves the function running until it returns.
        context.cancellables[cancelId] = { stream.close() }
    }
}
