/*
 * Turns each navigation action into the matching call on one Coordinator, so that an
 * ActionCoordinator listener drives navigation.
 */
package com.milania.oskit.domain.store.middleware

import com.milania.oskit.presentation.coordinator.Coordinator

class ActionCoordinatorListener(private val coordinator: Coordinator) {
    fun onAction(action: CoordinatorAction) {
        // Only the four CoordinatorActions types are matched; any other CoordinatorAction matches
        // no branch and does nothing.
        when (action) {
            is CoordinatorActions.Navigate -> coordinator.navigate(action.route, action.popTo, action.inclusive)
            is CoordinatorActions.Back -> coordinator.back(action.route, action.inclusive)
            is CoordinatorActions.Up -> coordinator.up()
            is CoordinatorActions.InitSubCoordinator<*> -> coordinator.initSubCoordinator(
                action.coordinatorClass,
                action.fragment,
                action.container,
                action.startRouteOverride
            )
        }
    }
}
