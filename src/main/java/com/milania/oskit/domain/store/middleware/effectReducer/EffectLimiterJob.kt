/*
 * Pairs a timestamp with an optional coroutine Job, stored per key in limiters.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import kotlinx.coroutines.Job

data class EffectLimiterJob(
    val timestamp: Long,
    val job: Job?,
)
