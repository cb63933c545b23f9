/*
 * Builds a store middleware that forwards each action down the chain, then asks the reducer for an
 * Effect from the resulting state and runs it on a background coroutine, so dispatch returns
 * without waiting for effects.
 */
package com.milania.oskit.domain.store.middleware.effectReducer

import com.milania.oskit.domain.store.OSAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.rekotlin.StateType

fun <S : StateType> effectReducerMiddleware(
    logger: EffectLogger?,
    reducer: (state: S, action: OSAction) -> Effect,
): (
    dispatch: ((action: OSAction) -> Unit),
    getState: (() -> S)
) -> ((next: ((action: OSAction) -> Unit)) -> ((action: OSAction) -> Unit)) = { dispatch, getState ->
    val context = DefaultMiddlewareContext(
        logger = logger,
        dispatch = dispatch,
        getState = getState
    )

    val middleware: (next: ((action: OSAction) -> Unit)) -> ((action: OSAction) -> Unit) = { next ->
        { action: OSAction ->
            next(action)
            // Read after next(action), so the reducer sees the state this action produced.
            val effect = reducer(context.getState(), action)
            CoroutineScope(Dispatchers.Default).launch {
                execEffect(effect, context, EffectRunnerMeta(Initiator.Action(action)))
            }
        }
    }
    middleware
}
