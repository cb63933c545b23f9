/*
 * Defines the counter state, action and reducer shared by the oskit tests. It checks the store's
 * dispatch and subscription, and that ActionCoordinator's middleware keeps coordinator actions
 * away from the reducer.
 */
package com.milania.oskit

import com.milania.oskit.domain.base.StateRelay
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.OSStateType
import com.milania.oskit.domain.store.OSStore
import com.milania.oskit.domain.store.middleware.ActionCoordinator
import com.milania.oskit.domain.store.middleware.CoordinatorActions
import org.junit.Assert.assertEquals
import org.junit.Test

data class CounterState(val count: Int = 0) : OSStateType

data class Add(val amount: Int) : OSAction

class CounterRelay(store: OSStore<CounterState>) : StateRelay<CounterState>(store)

/**
 * Any action other than Add returns the state unchanged.
 */
fun counterReducer(action: OSAction, state: CounterState) =
    if (action is Add) state.copy(count = state.count + action.amount) else state

class StoreTest {
    @Test
    fun dispatchRunsTheReducerAndReachesSubscribersUntilUnsubscribed() {
        val relay = CounterRelay(OSStore(::counterReducer, CounterState()))
        val seen = mutableListOf<Int>()
        // Subscribing delivers the current state at once, which is why seen starts with 0.
        relay.subscribe { seen.add(it.count) }

        relay.dispatch(Add(2))
        relay.dispatch(Add(3))
        relay.unsubscribe()
        // After unsubscribing, the reducer still runs, so count reaches 6 while seen keeps three
        // entries.
        relay.dispatch(Add(1))

        assertEquals(listOf(0, 2, 5), seen)
        assertEquals(6, relay.state.count)
    }

    @Test
    fun coordinatorActionsGoToTheListenersAndNeverToTheReducer() {
        val reduced = mutableListOf<OSAction>()
        val store = OSStore(
            { action: OSAction, state: CounterState -> reduced.add(action); counterReducer(action, state) },
            CounterState(),
            listOf(ActionCoordinator.createMiddleware())
        )

        store.dispatch(CoordinatorActions.Up)
        store.dispatch(Add(4))

        // The middleware held back Up, so Add(4) is the only action that was reduced.
        assertEquals(listOf<OSAction>(Add(4)), reduced)
        assertEquals(4, store.state.count)
    }
}
