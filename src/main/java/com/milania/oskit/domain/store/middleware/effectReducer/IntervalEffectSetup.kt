/*
 * Runs an interval effect as a launched coroutine that alternates the task with a delay, and
 * registers cancel hooks under its cancelId. The cancel flag, mutex and delay-job reference are
 * shared with those hooks, so a cancel request stops the current delay and keeps the next one from
 * starting.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal fun CoroutineScope.runIntervalEffect(
    isCancelled: Ref.BooleanRef,
    effect: Effect.IntervalEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
    mutex: Mutex,
    delayJob: Ref.ObjectRef<Job?>,
) {
    // With runAtStart the task runs first and then after every delay; without it, each delay comes
    // first and the task follows. Example: runAtStart true and repeat false runs the task once,
    // waits one delay, then leaves at the repeat check.
    val job = this@runIntervalEffect.launch {
        if (isCancelled.element) return@launch

        if (effect.runAtStart) runIntervalTask(effect, context, meta)

        // coroutineScope suspends until the delay job launched inside it finishes or is cancelled;
        // a cancelled child lets it return normally, so the loop then reads the flag.
        coroutineScope {
            intervalDelay(effect, isCancelled, context, meta, mutex, delayJob)
        }

        while (!isCancelled.element) {
            if (!effect.runAtStart) runIntervalTask(effect, context, meta)
            if (!effect.repeat) break
            if (isCancelled.element) break

            if (effect.runAtStart) runIntervalTask(effect, context, meta)

            coroutineScope {
                intervalDelay(effect, isCancelled, context, meta, mutex, delayJob)
            }
        }
    }

    // Without a cancelId no hooks are registered, so the interval stops only when its scope is
    // cancelled.
    val cancelId = effect.cancelId ?: return

    // Aborts the running interval job itself
    context.cancellables["com.milania.oskit.effectreducer.abort_$cancelId"] = {
        job.abortIntervalEffectJob()
    }

    // Marks the interval as cancelled and stops any pending delay
    context.cancellables[cancelId] = {
        mutex.withLock {
            // Because intervalDelay checks the flag under the same mutex, a delay is either
            // already started and cancelled here, or never started once the flag is set.
            isCancelled.element = true
            delayJob.element?.cancelAndJoin()
        }
    }
}

/**
 * Starts the delay job under the mutex, unless the interval was cancelled meanwhile; the caller's
 * coroutineScope waits for it.
 */
private suspend fun CoroutineScope.intervalDelay(
    effect: Effect.IntervalEffect,
    isCancelled: Ref.BooleanRef,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
    mutex: Mutex,
    delayJob: Ref.ObjectRef<Job?>,
) {
    mutex.withLock {
        if (!isCancelled.element) delayJob.element = launch { delay(effect.delay) }
    }
}

private suspend fun Job.abortIntervalEffectJob() = cancelAndJoin()
