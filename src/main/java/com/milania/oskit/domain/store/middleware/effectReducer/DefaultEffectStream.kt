/*
 * Runs each emitted effect through execEffect with the stream's own context and meta until the
 * stream is closed. Closing removes its cancellable entries, calls onClose, and only then sets
 * closed.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

class DefaultEffectStream(
    private val effect: Effect.StreamEffect,
    private val context: EffectMiddlewareContext<*>,
    private val meta: EffectRunnerMeta,
) : EffectStream {
    override var closed = false
    override var onClose: (suspend () -> Unit)? = null

    override suspend fun emit(effect: Effect) {
        if (closed) return
        execEffect(effect, context, meta)
    }

    override suspend fun close() {
        // Both keys are removed only when the plain cancelId is present; a stream without a
        // cancelId skips removal entirely.
        if (
            effect.cancelId != null &&
            context.cancellables.containsKey(effect.cancelId)
        ) {
            context.cancellables.remove("com.milania.oskit.effectreducer.abort_" + effect.cancelId)
            context.cancellables.remove(effect.cancelId)
        }

        onClose?.invoke()

        closed = true
    }
}
