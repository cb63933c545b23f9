// Stand-in for ReKotlin (org.rekotlin), the small redux store that the registry does not serve.
// Only what the app calls: the marker types, Reducer/Middleware shapes and Store
// (state, dispatch, subscribe, unsubscribe).
package org.rekotlin

import java.util.concurrent.CopyOnWriteArrayList

interface Action

interface StateType

interface StoreSubscriber<State> {
    fun newState(state: State)
}

typealias DispatchFunction = (Action) -> Unit

typealias Reducer<State> = (Action, State) -> State

typealias Middleware<State> = (DispatchFunction, () -> State) -> (DispatchFunction) -> DispatchFunction

/**
 * Holds one state; each dispatched action runs through the middleware (first in the list is
 * outermost), then the reducer, and every subscriber gets the new state when it differs from
 * the old one (repeats are skipped). A new subscriber gets the current state at once.
 */
class Store<State : StateType>(
    private val reducer: Reducer<State>,
    state: State,
    middleware: List<Middleware<State>> = emptyList()
) {
    var state: State = state
        private set

    private val subscribers = CopyOnWriteArrayList<StoreSubscriber<State>>()

    private val dispatchFunction: DispatchFunction =
        middleware.foldRight({ action: Action -> reduce(action) }) { m: Middleware<State>, next: DispatchFunction ->
            m({ dispatch(it) }, { this.state })(next)
        }

    fun dispatch(action: Action) = dispatchFunction(action)

    fun subscribe(subscriber: StoreSubscriber<State>) {
        if (subscribers.addIfAbsent(subscriber)) subscriber.newState(state)
    }

    fun unsubscribe(subscriber: StoreSubscriber<State>) {
        subscribers.remove(subscriber)
    }

    private fun reduce(action: Action) {
        val (oldState, newState) = synchronized(this) { state to reducer(action, state).also { state = it } }
        if (newState != oldState) subscribers.forEach { it.newState(newState) }
    }
}
