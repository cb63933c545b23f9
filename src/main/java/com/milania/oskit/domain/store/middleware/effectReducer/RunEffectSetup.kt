/*
 * Launches a run effect's function with the effect's args, chosen by arity, and passes the effect
 * it returns to execEffect; under a cancelId only an abort hook that cancels that job is
 * registered.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import kotlin.reflect.full.callSuspend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

internal fun CoroutineScope.runEffectBody(
    effect: Effect.RunEffect,
    context: EffectMiddlewareContext<*>,
    meta: EffectRunnerMeta,
) {
    val job = this@runEffectBody.launch {
        // Func is called without args; Func1 to Func3 are called reflectively with args spread in
        // order, so their count and types must match the parameters. Any other variant ends the
        // job silently.
        val nextEffect = when (val func = effect.func) {
            is EffectFunc.Func -> func.value()
            is EffectFunc.Func1 -> func.value.callSuspend(*effect.args.toTypedArray())
            is EffectFunc.Func2 -> func.value.callSuspend(*effect.args.toTypedArray())
            is EffectFunc.Func3 -> func.value.callSuspend(*effect.args.toTypedArray())
            else -> return@launch
        }
        execEffect(nextEffect, context, meta)
    }

    // With no cancelId the job cannot be aborted through context.cancellables.
    val cancelId = effect.cancelId ?: return

    context.cancellables["com.milania.oskit.effectreducer.abort_$cancelId"] = {
        job.cancelAndJoin()
    }
}
