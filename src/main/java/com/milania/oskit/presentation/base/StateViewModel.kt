/*
 * Bridges a StateRelay to Android UI: subscribe registers a listener that posts each state into
 * LiveData and then calls onNewState, and unsubscribe detaches it. Every action, including the
 * coordinator's navigation requests, goes out through the relay's dispatch. processRecreatedObj
 * starts null on each new instance.
 */
package com.milania.oskit.presentation.base

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.milania.oskit.domain.base.StateRelay
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.OSStateType
import com.milania.oskit.domain.store.middleware.CoordinatorActions
import com.milania.oskit.presentation.coordinator.Coordinator
import com.milania.oskit.presentation.coordinator.ICoordinator
import com.milania.oskit.presentation.coordinator.Route

import kotlin.reflect.KClass

abstract class StateViewModel<AppState: OSStateType>(val relay: StateRelay<AppState>) : ViewModel() {

    internal var processRecreatedObj: Any? = null

    private val mutableLiveData = MutableLiveData<AppState>()
    val liveData: LiveData<AppState>
        get() = mutableLiveData

    protected open fun onNewState(state: AppState) { }

    protected val coordinator = object : ICoordinator {
        override fun navigate(route: Route, popTo: Route?, inclusive: Boolean) {
            relay.dispatch(CoordinatorActions.Navigate(route, popTo, inclusive))
        }

        // Back and up return true as soon as the action is dispatched, without waiting for any
        // navigation result.
        override fun back(to: Route?, inclusive: Boolean): Boolean {
            relay.dispatch(CoordinatorActions.Back(to, inclusive))
            return true
        }

        override fun up(): Boolean {
            relay.dispatch(CoordinatorActions.Up)
            return true
        }

        override fun <T : Coordinator> initSubCoordinator(
            clazz: KClass<T>,
            fragment: Fragment,
            container: View,
            startRouteOverride: Route?
        ) {
            relay.dispatch(
                CoordinatorActions.InitSubCoordinator(
                    clazz,
                    fragment,
                    container,
                    startRouteOverride
                )
            )
        }
    }

    fun dispatch(action: OSAction) {
        relay.dispatch(action)
    }

    fun subscribe() {
        relay.subscribe {
            // postValue can be called from any thread, but LiveData keeps only the latest pending
            // value, so quick successive states may reach observers merged, while onNewState still
            // gets every one.
            mutableLiveData.postValue(it)
            onNewState(it)
        }
    }

    fun unsubscribe() {
        relay.unsubscribe()
    }
}
