/*
 * Bridges an OSStore to a single listener through a BehaviorSubject. The store subscriber pushes
 * each new state into the subject, and subscribe() attaches the callback to that subject.
 * unsubscribe() detaches both the store subscriber and the subject subscription. dispatch and the
 * state getters pass straight through to the store.
 */
package com.milania.oskit.domain.base

import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.OSStateType
import com.milania.oskit.domain.store.OSStore
import com.milania.oskit.domain.store.OSStoreBlockSubscriber
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

abstract class StateRelay<AppState : OSStateType>(
    private val store: OSStore<AppState>
) {
    private var stateSubjectSubscription: Disposable? = null
    /**
     * Holds the latest emitted state and replays it to each new subscriber.
     */
    private val stateSubject: BehaviorSubject<AppState> = BehaviorSubject.create()
    private val storeSubscriber = OSStoreBlockSubscriber<AppState> { state ->
            stateSubject.onNext(state)
    }

    fun subscribe(onNewState: (state: AppState) -> Unit) {
        store.subscribe(storeSubscriber)
        stateSubjectSubscription = stateSubject.subscribe({
            onNewState(it)
        })
    }

    fun unsubscribe() {
        store.unsubscribe(storeSubscriber)
        stateSubjectSubscription?.dispose()
    }

    fun dispatch(action: OSAction) {
        store.dispatch(action)
    }

    fun getState(): AppState {
        return store.state
    }

    val state: AppState
        @JvmName("state") get() = store.state
}
