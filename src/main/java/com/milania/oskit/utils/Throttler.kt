/*
 * Throttles blocks run on a coroutine scope. emit runs a block at once if at least interval ms
 * have passed since the last run. Otherwise it drops the block or, with emitLast, runs it when the
 * window ends. Each call to emit cancels any block still waiting.
 */
package com.milania.oskit.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public class Throttler(
    private val interval: Long,
    private val emitLast: Boolean = false,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) {
    private var job: Job? = null
    private var lastTimestamp: Long = 0

    public fun emit(block: suspend () -> Unit) {
        job?.cancel()

        val now = System.currentTimeMillis()
        // The check and the timestamp update happen together under the lock, so two concurrent
        // callers cannot both count as due.
        val due = synchronized(this) {
            (now - lastTimestamp >= interval).also { if (it) lastTimestamp = now }
        }
        if (due) {
            scope.launch {
                block()
            }
        } else {
            if (emitLast) {
                job = scope.launch {
                    // With interval 1000, a last run at t=0 and an emit at t=300, the block waits
                    // 700 ms.
                    val delay = interval - (System.currentTimeMillis() - lastTimestamp)
                    delay(delay)
                    synchronized(this@Throttler) { lastTimestamp = System.currentTimeMillis() }
                    block()
                }
            }
        }
    }
}
