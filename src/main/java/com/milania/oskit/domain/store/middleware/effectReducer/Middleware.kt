package com.milania.oskit.domain.store.middleware.effectReducer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlin.reflect.full.callSuspend

private suspend inline fun CoroutineScope.handleStreamEffectBody(
    effect: Effect.StreamEffect,
    stream: DefaultEffectStream,
    context: EffectMiddlewareContext,
    meta: EffectRunnerMeta
) {
    // Launched rather than awaited, so this returns while the stream effect keeps running in its
    // own job.
    val abortJob = launch {
        // Reflective calls pass the stream first, then the effect args, so the argument count must
        // match the function's parameters or callSuspend throws.
        when (val func = effect.func) {
            is StreamEffectFunc.Func -> execEffect(
                effect = func.value(stream),
                context = context,
                meta = meta,
            )
            is StreamEffectFunc.Func1<*> -> execEffect(
                effect = func.value.callSuspend(stream, *effect.args.toTypedArray()),
                context = context,
                meta = meta,
            )
            is StreamEffectFunc.Func2<*, *> -> execEffect(
                effect = func.value.callSuspend(stream, *effect.args.toTypedArray()),
                context = context,
                meta = meta,
            )
            is StreamEffectFunc.Func3<*, *, *> -> execEffect(
                effect = func.value.callSuspend(stream, *effect.args.toTypedArray()),
                context = context,
                meta = meta,
            )
        }
    }

    // Without a cancelId nothing is registered, and the stream cannot be closed through
    // cancellables. Entries already stored under the same keys are replaced.
    effect.cancelId?.let { cancelId ->
        // The abort entry also cancels the running stream job; the plain entry only closes the stream
        context.cancellables["com.milania.oskit.effectreducer.abort_$cancelId"] = {
            stream.close()
            abortJob.cancelAndJoin()
        }
        context.cancellables[cancelId] = { stream.close() }
    }
}
