/*
 * Builds shared Route values: a top route, and routes that host a sub-coordinator in
 * CoordinatorDialog or in CoordinatorWrapperFragment. Both builders pack the sub-coordinator
 * class, its start route and a dismissible flag into CoordinatorWrapperArgs. Only DialogWhenLarge
 * copies the inner route's animation onto the outer route.
 */
package com.milania.oskit.presentation.coordinator

import kotlin.reflect.KClass

@Suppress("PropertyName")
object OSRoutes {
    val top = Route(Top::class)

    fun <T : Coordinator> Dialog(
        subCoordinator: KClass<T>,
        route: Route,
        dismissible: Boolean = true
    ) = Route(
        CoordinatorDialog::class,
        data = CoordinatorWrapperArgs(
            subCoordinatorClass = subCoordinator,
            route = route,
            data = RouteData.Parcelable(CoordinatorDialogArgs(dismissible)),
        ),
    )

    fun <T : Coordinator> DialogWhenLarge(
        subCoordinator: KClass<T>,
        route: Route,
        dismissible: Boolean = true
    ) = Route(
        CoordinatorWrapperFragment::class,
        animation = route.animation,
        data = CoordinatorWrapperArgs(
            subCoordinatorClass = subCoordinator,
            route = route,
            data = RouteData.Parcelable(CoordinatorDialogArgs(dismissible)),
        ),
    )
}
