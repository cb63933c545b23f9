/*
 * Callback interface invoked with a Route when the route changes.
 */
package com.milania.oskit.presentation.coordinator

interface RouteChangeListener {
	fun onRouteChanged(route: Route)
}
