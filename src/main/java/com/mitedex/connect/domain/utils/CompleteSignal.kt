/*
 * One-shot signal: complete() resolves a deferred that in-module callers suspend on through
 * await().
 */
package com.mitedex.connect.domain.utils

import kotlinx.coroutines.CompletableDeferred

class CompleteSignal {
  private val completable = CompletableDeferred<Unit>()
  fun complete() = completable.complete(Unit)
  internal suspend fun await() = completable.await()
}
