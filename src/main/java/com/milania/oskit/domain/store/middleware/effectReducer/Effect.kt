package com.milania.oskit.domain.store.middleware.effectReducer

import com.milania.oskit.domain.store.OSAction

/**
 * Because the class is sealed, every effect kind is one of the nested subclasses below, so a
 * `when` over Effect can be exhaustive without an else branch. Adding a subclass makes every such
 * `when` fail to compile until it handles the new kind. All variants except EOE are data classes,
 * so two effects with equal fields compare equal. For RunEffect that means the same function
 * reference, equal args and the same cancelId. AllEffect, DebounceEffect and ThrottleEffect hold
 * other effects, so a single effect can be a tree that has to be walked. CancelEffect and
 * AbortEffect take a non-null cancelId, so only effects started with a non-null cancelId can be
 * targeted. IntervalEffect has no default for cancelId, so callers must pass it, even as null.
 * SelectEffect's type parameter is erased at runtime, so it can only be matched as
 * `SelectEffect<*>`.
 */
sealed class Effect {
    /**
     * Runs a long running task within in a non-blocking coroutine context. This works great in
     * most cases, but can sometimes hang the application if the state for a store is being updated too
     * frequently in a tight loop (e.g. a loading state is updated many times in a recursive mapping function).
     * The best practice is to apply a small delay before updating the loading state, so the main thread
     * has a chance to catch up. This method will only dispatch the next OSAction on the UI thread.
     * For more information on how the loading middleware works, see OSStoreMiddlewareLoading docs.
     *
     * [func] is a suspend lambda of the task to run.
     * [args] is the OSAction payload that triggered the effect.
     * [cancelId] allows the effect to be cancelled. Only one effect with the provided cancelId may
     * be run at a time. If using the OSStoreMiddlewareLoading, the loading will complete when
     * all effects are complete, which means launching the same effect with the same cancelId repeatedly
     * is a good way to prevent a loading state from never finishing.
     */
    data class RunEffect(val func: EffectFunc, val args: List<Any?> = listOf(), val cancelId: String? = null) : Effect()

    /**
     * Dispatch another action.
     * Example: To extract a loading state and trigger a load success action after a run effect is finished:
     * fun effectReducer(state: MyState, action: Action): Effect {
     *   return when (action) {
     *     is LoadMyStateAction -> run(::loadMyState)
     *     is LoadMyStateSuccess -> dispatch(action.hasLoaded)
     *   }
     * }
     */

    data class DispatchEffect(val action: OSAction) : Effect()

    /**
     * Apply multiple effects and only dispatch the LoadSuccess action once all the effects are finished.
     * This would look like the following:
     * fun effectReducer(state: MyState, action: Action): Effect {
     *   return when (action) {
     *     is LoadMyStateAction -> all(
     *       run(::loadMyState),
     *       run(::restoreMyOtherState)
     *     )
     *     is LoadSuccessAction -> dispatch(action.hasLoaded)
     *   }
     * }
     * If [parallel] is set to true, all effects will run in parallel. If [parallel] is set to false
     * then effects will run in order.
     */
    data class AllEffect(val effects: List<Effect>, val parallel: Boolean) : Effect()

    /**
     * Run a long running task on an interval within a coroutine. If the [task] emits a
     * OSEffectResult.Error or OSEffectResult.Abort, the interval will be cancelled to prevent
     * repeated errors from occurring. If the interval is cancelled, an OSEffectResult.Cancelled
     * will be returned, and must be handled! Otherwise when the app resumes the loading
     * action will hang until the app is restarted.
     */
    data class IntervalEffect(
        val task: IntervalTask,
        val args: List<Any?> = listOf(),
        val cancelId: String?,
        val delay: Long,
        val runAtStart: Boolean,
        val repeat: Boolean,
    ) : Effect()

    /**
     * Cancels another running effect by it's cancelId.
     */
    data class CancelEffect(val cancelId: String) : Effect()

    /**
     * Cancels a long running effect currently awaiting
     * an I/O operation. This is only possible for run
     * effects invoked with a cancelId.
     */
    data class AbortEffect(val cancelId: String) : Effect()

    /**
     * Run a long running task within a coroutine context, and receive any events dispatched
     * by [OSDispatchScope]'s dispatch() method. This may result in one more more actions
     * being dispatched by the store.
     *
     * [func] is a suspend lambda of the task to run.
     * [args] is the OSAction payload that triggered the effect.
     * [cancelId] allows the effect to be cancelled. Only one effect with the provided cancelId may
     * be run at a time. If using the OSStoreMiddlewareLoading, the loading will complete when
     * all effects are complete, which means launching the same effect with the same cancelId repeatedly
     * is a good way to prevent a loading state from never finishing.
     */
    data class StreamEffect(val func: StreamEffectFunc, val args: List<Any?> = listOf(), val cancelId: String? = null) : Effect()

    /**
     * Run a long running task within a coroutine context, and receive the resulting data as
     * an OSAction. You must provide a data output channel and provide a mapper to map
     * the data input to the action you want. The output channel will be closed when the mapper
     * returns false. Within the mapper you have access to the current store state as well.
     */
    data class SelectEffect<S>(val func: SelectEffectFunc<S>, val args: List<Any?> = listOf()) : Effect()

    /**
     * Debounce:
     * Waits until some time has elapsed before emitting the set effect. If the action is called
     * again during that buffering period, it will reset the timer to wait before emitting the effect.
     * [maxTimeout] optionally bounds how long the effect may be held back.
     */
    data class DebounceEffect(val debounceId: String, val effect: Effect, val delay: Long, val maxTimeout: Long?) : Effect()

    /**
     * Throttle:
     * Prevents an effect from running more than once in a set period of time. Any attempts
     * to run the effect before the time has elapse will do nothing.
     */
    data class ThrottleEffect(val throttleId: String, val effect: Effect, val delay: Long, val emitLast: Boolean) : Effect()

    /**
     * This is a single shared instance with no fields, so it is matched by identity. Giving it
     * data would mean turning it into a class.
     */
    object EOE : Effect()
}
