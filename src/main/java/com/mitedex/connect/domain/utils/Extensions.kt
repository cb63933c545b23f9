/*
 * Reads answers from coroutine channels as Outcome values and cuts Flows short. The channel
 * readers turn any exception, timeouts included, into Outcome.Error and cancel the subscription
 * when done. The Flow operators collect upstream in a coroutineScope beside a watcher job. The
 * watcher cancels that scope with a dedicated exception, which is caught so the flow just
 * completes unless rethrowing is asked for.
 */
package com.mitedex.connect.domain.utils

import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Subscribes when called, so only values sent afterwards count; the first one, or a failure, is
 * returned.
 */
suspend fun <T> BroadcastChannel<Outcome<T>>.consumeFirst(): Outcome<T> {
    val channel = openSubscription()
    return try {
        channel.receive()
    } catch (e: Exception) {
        Outcome.Error(e)
    } finally {
        channel.cancel()
    }
}

/** Takes a subscription opened before the request went out, as consumeUntilWithTimeout does. */
suspend fun <T> ReceiveChannel<Outcome<T>>.consumeFirstWithTimeout(timeout: Long): Outcome<T> {
    return try {
        // A timeout throws TimeoutCancellationException, which the catch turns into Outcome.Error.
        withTimeout(timeout) {
            receive()
        }
    } catch (e: Exception) {
        Outcome.Error(e)
    } finally {
        cancel()
    }
}

/** Takes a subscription opened before the request went out, as a broadcast channel keeps no answer for a later one. */
suspend fun <T> ReceiveChannel<Outcome<T>>.consumeUntilWithTimeout(
    timeout: Long,
    block: (T) -> Boolean
): Outcome<T> {
    return try {
        // The timeout bounds the whole search, not each receive: with timeout 500 and rejected
        // values at 200 and 400, only 100 ms remain for the next.
        withTimeout(timeout) {
            while (true) {
                val outcome = receive()
                if (outcome is Outcome.Error) return@withTimeout Outcome.Error(outcome.error)
                if (block((outcome as Outcome.Ok).value)) return@withTimeout outcome
            }
            // Gives the lambda a Nothing-typed last expression so its type comes from the returns,
            // which are the loop's only exits.
            @Suppress("UNREACHABLE_CODE")
            throw IllegalStateException()
        }
    } catch (e: Exception) {
        Outcome.Error(e)
    } finally {
        cancel()
    }
}

fun <T> Flow<T>.withTimeout(timeout: Long, throwOnTimeout: Boolean = false) = flow {
    try {
        coroutineScope {
            // Cancels the whole collecting scope once the timeout elapses
            val job = launch {
                delay(timeout)
                this@coroutineScope.cancel(FlowTimeoutCancellationException(timeout))
            }

            collect { emit(it) }

            // Without this, the scope would wait for the pending delay before the flow could end.
            job.cancel()
        }
    } catch (e: FlowTimeoutCancellationException) {
        if (throwOnTimeout) throw e
    }
}

fun <T> Flow<T>.withEmitTimeout(timeout: Long, throwOnTimeout: Boolean = false) = flow {
    try {
        coroutineScope {
            var job: Job? = null
            collect {
                // Restart the timeout on every emitted value
                job?.cancel()
                // The timer starts at the first value, so a flow that never emits never times out;
                // with timeout 1000 and values at 0 and 500, the flow ends at 1500.
                job = launch {
                    delay(timeout)
                    this@coroutineScope.cancel(FlowTimeoutCancellationException(timeout))
                }
                emit(it)
            }
            job?.cancel()
        }
    } catch (e: FlowTimeoutCancellationException) {
        if (throwOnTimeout) throw e
    }
}

fun <T> Flow<T>.takeUntilSignal(signal: CompleteSignal, throwOnSignal: Boolean = false) = flow {
    try {
        coroutineScope {
            val job = launch {
                signal.await()
                this@coroutineScope.cancel(FlowSignalCancellationException())
            }

            collect { emit(it) }

            // Stops the watcher so the flow ends with upstream instead of waiting for the signal.
            job.cancel()
        }
    } catch (e: FlowSignalCancellationException) {
        if (throwOnSignal) throw e
    }
}
