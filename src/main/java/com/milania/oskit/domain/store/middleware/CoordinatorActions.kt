/*
 * Groups the navigation actions that ActionCoordinatorListener translates into Coordinator calls.
 */
package com.milania.oskit.domain.store.middleware

import android.view.View
import androidx.fragment.app.Fragment
import com.milania.oskit.presentation.coordinator.Coordinator
import com.milania.oskit.presentation.coordinator.Route
import kotlin.reflect.KClass

/**
 * The nested types implement CoordinatorAction, not this sealed class; nothing here subclasses it,
 * so it serves as a namespace.
 */
sealed class CoordinatorActions {
    data class Navigate(val route: Route, val popTo: Route? = null, val inclusive: Boolean = false) : CoordinatorAction

    data class Back(val route: Route? = null, val inclusive: Boolean = false) : CoordinatorAction

    object Up : CoordinatorAction

    /**
     * The listener matches this type star-projected, so an action for any Coordinator subclass is
     * handled.
     */
    data class InitSubCoordinator<T : Coordinator>(
        val coordinatorClass: KClass<T>,
        val fragment: Fragment,
        val container: View,
        val startRouteOverride: Route? = null
    ) : CoordinatorAction
}
