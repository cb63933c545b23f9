/*
 * Declares a coordinator's navigation operations: going back, optionally to a route; going up;
 * navigating with optional popping; and starting a sub-coordinator inside a fragment's container
 * view.
 */
package com.milania.oskit.presentation.coordinator

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

interface ICoordinator {
    fun back(to: Route? = null, inclusive: Boolean = false): Boolean
    fun up(): Boolean
    fun navigate(route: Route, popTo: Route? = null, inclusive: Boolean = false)
    fun <T : Coordinator> initSubCoordinator(
        clazz: KClass<T>,
        fragment: Fragment,
        container: View,
        startRouteOverride: Route?,
    )
}
