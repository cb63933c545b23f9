/*
 * Keeps one shared Coordinator and keeps a Toolbar's navigation icon in step with that
 * coordinator's back stack. init must run before setupToolbar, and the coordinator is held until
 * the lifecycle passed to init is destroyed. setupToolbar subscribes to route changes, applies the
 * current route at once, and unsubscribes on the first pause.
 */
package com.milania.oskit.presentation.coordinator

import android.transition.TransitionManager
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object CoordinatorUI {
    private var coordinator: Coordinator? = null

    fun init(coordinator: Coordinator, lifecycle: Lifecycle) {
        this.coordinator = coordinator
        lifecycle.addObserver(object: LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onLifecycleDestroy() {
                this@CoordinatorUI.coordinator = null
            }
        })
    }

    fun setupToolbar(
        toolbar: Toolbar,
        lifecycle: Lifecycle,
        toolbarUpdatedListener: ((toolbar: Toolbar) -> Unit)? = null
    ) {
        // Throws instead of returning quietly, so a missing init call shows up at once rather than
        // as a toolbar that never updates.
        if (coordinator == null) {
            throw RuntimeException("CoordinatorUI.init() must be called before setupToolbar() can be called")
        }

        // On each route change the icon is updated first, so the caller's optional listener sees
        // the toolbar in its new state.
        val routeListener = object : RouteChangeListener {
            override fun onRouteChanged(route: Route) {
                updateToolbarIcon(toolbar)
                toolbarUpdatedListener?.invoke(toolbar)
            }
        }

        coordinator?.let { coordinator ->
            coordinator.addRouteChangedListener(routeListener)

            // Initialize
            routeListener.onRouteChanged(coordinator.getCurrentRoute())

            // On ON_PAUSE this drops the route listener and then this observer too. A screen that
            // resumes must call setupToolbar again to keep updating.
            lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun removeListener() {
                    coordinator.removeRouteChangedListener(routeListener)
                    lifecycle.removeObserver(this)
                }
            })
        }
    }

    private fun updateToolbarIcon(toolbar: Toolbar) {
        // With a back stack, the icon is a DrawerArrowDrawable at progress 1f, which is its arrow
        // state, and a tap calls back(). Otherwise both the icon and its click handler are
        // cleared.
        if (coordinator?.hasBackStack() == true) {
            val drawable = DrawerArrowDrawable(toolbar.context)
            drawable.progress = 1f
            toolbar.navigationIcon = drawable

            toolbar.setNavigationOnClickListener {
                coordinator?.back()
            }
        } else {
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        }

        TransitionManager.beginDelayedTransition(toolbar)
    }
}
