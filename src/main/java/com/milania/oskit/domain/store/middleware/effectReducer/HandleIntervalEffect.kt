/*
 * Runs the inner effect repeatedly with effect.delay between runs, on a child job that loops until
 * cancelled. Cancelling and joining that job is handed to the context as its abort, and this call
 * suspends until the job ends.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun handleIntervalEffect(
    effect: Effect.IntervalEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    val mutex = Mutex()
    var delayJob: Job? = null

    coroutineScope {
        val abortJob = launch {
            while (isActive) {
                execEffect(effect.effect, context, meta)
                // Waits out one interval; the delay job is swapped under the mutex
                coroutineScope {
                    mutex.withLock {
                        delayJob = launch { delay(effect.delay) }
                    }
                }
            }
        }
        // Registered after launch so abortJob exists; the enclosing scope then waits on it.
        context.provideAbort { abortJob.cancelAndJoin() }
    }
}
