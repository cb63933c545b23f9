/*
 * Wraps a rekotlin Store so callers work with OSAction, OSMiddleware and OSStoreSubscriber types.
 * State reads, dispatches and subscriptions are forwarded unchanged to the wrapped store.
 */
package com.milania.oskit.domain.store

import org.rekotlin.Middleware
import org.rekotlin.Reducer
import org.rekotlin.Store
import org.rekotlin.StoreSubscriber

@Suppress("UNUSED")
class OSStore<AppState: OSStateType>(
    reducer: (OSAction, AppState) -> AppState,
    state: AppState,
    middleware: List<OSMiddleware<AppState>> = listOf()
) {
    /**
     * Unchecked casts hand the typed reducer and middleware list to rekotlin, whose types are
     * declared over plain Action.
     */
    @Suppress("UNCHECKED_CAST")
    private var store: Store<AppState> = Store(
        reducer as Reducer<AppState>,
        state,
        middleware as List<Middleware<AppState>>
    )

    val state: AppState
        get() = store.state

    fun dispatch(action: OSAction) {
        store.dispatch(action)
    }

    fun <State: OSStoreSubscriber<AppState>> subscribe(
        subscriber: State
    ) {
        store.subscribe(subscriber)
    }

    fun <State> unsubscribe(subscriber: OSStoreSubscriber<State>) {
        @Suppress("UNCHECKED_CAST") store.unsubscribe(subscriber as StoreSubscriber<AppState>)
    }
}
