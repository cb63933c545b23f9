package com.milania.oskit.domain.store.middleware.effectReducer

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun execEffect(effect: Effect, context: EffectMiddlewareContext, meta: EffectRunnerMeta) {
    when (effect) {
        is Effect.NoopEffect -> handleNoopEffect(effect, context, meta)
        is Effect.RunEffect -> handleRunEffect(effect, context, meta)
        is Effect.DispatchEffect -> handleDispatchEffect(effect, context, meta)
        is Effect.AllEffect -> handleAllEffect(effect, context, meta)
        is Effect.IntervalEffect -> handleIntervalEffect(effect, context, meta)
        is Effect.PrevStateEffect -> handlePrevStateEffect(effect, context, meta)
    }
}

internal suspend fun handleAllEffect(
    effect: Effect.AllEffect,
    context: EffectMiddlewareContext,
    meta: EffectRunnerMeta,
) {
    // coroutineScope returns only after every child finishes; one failure cancels the siblings and
    // is rethrown.
    coroutineScope {
        // All child effects start concurrently and share the same meta; an empty list returns at
        // once.
        effect.effects
            .map { async { execEffect(it, context, meta) } }
            .awaitAll()
    }
}
