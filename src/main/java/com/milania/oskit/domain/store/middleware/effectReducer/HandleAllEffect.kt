/*
 * Runs every child effect concurrently with shared context and meta, returning once all finish.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun runAllEffectsInParallel(
    effect: Effect.AllEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    // A failing child cancels its siblings, and the failure is rethrown here.
    coroutineScope {
        effect.effects
            .map { async { execEffect(it, context, meta) } }
            .awaitAll()
    }
}
