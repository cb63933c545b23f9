/*
 * Middleware that diverts navigation actions away from the rest of the chain to registered
 * listeners.
 */
package com.milania.oskit.domain.store.middleware

import com.milania.oskit.domain.store.OSMiddleware

object ActionCoordinator {
    /**
     * One list shared by every middleware this singleton creates.
     */
    private val listeners = mutableListOf<ActionCoordinatorListener>()

    fun addListener(listener: ActionCoordinatorListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ActionCoordinatorListener) {
        listeners.remove(listener)
    }

    /**
     * A CoordinatorAction goes to each listener in list order and stops there, never reaching
     * next; other actions pass on unchanged.
     */
    fun <State> createMiddleware(): OSMiddleware<State> = { _, _ ->
        { next ->
            { action ->
                when (action) {
                    is CoordinatorAction -> listeners.forEach { it.onAction(action) }
                    else -> next(action)
                }
            }
        }
    }
}
