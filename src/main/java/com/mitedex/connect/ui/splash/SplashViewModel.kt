/*
 * Drives the splash logic from the relay state. Once both device and terms state have hydrated, it
 * dispatches a single request for version requirements. When the fragment reports permission
 * grants, it picks the next route and removes the splash screen from the back stack. It also tags
 * the OneSignal user with a fixed build number.
 */
package com.mitedex.connect.ui.splash

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceHelp.DeviceHelpActions
import com.mitedex.connect.domain.state.splash.SplashActions
import com.onesignal.OneSignal
import com.milania.oskit.presentation.base.StateViewModel

class SplashViewModel (relay: AppStateRelay) : StateViewModel<AppState>(relay) {

    /**
     * Set once the version requirements were asked for, so later states don't ask again.
     */
    private var hasRequestedVersionRequirements = false

    override fun onNewState(state: AppState) {
        // Version requirements are fetched once, when both device and terms state have hydrated.
        if (hasHydrated && !hasRequestedVersionRequirements) {
            // Set before dispatching, so a dispatch that throws is not retried on later states.
            hasRequestedVersionRequirements = true
            // Despite its name, the method dispatches the version requirements request.
            checkForTermsUpdate()
        }
    }

    private val hasHydrated
        get() = relay.state.devices.hasHydrated && relay.state.terms.hasHydrated

    /**
     * Any denied permission leads to the permissions screen; otherwise, any known user device
     * leads to home, and none leads to welcome. Example: {ACCESS_FINE_LOCATION=true} with no user
     * devices goes to welcome. An empty map contains no false, so it skips the permissions route.
     */
    fun navigateToEntry(permissions: Map<String, Boolean>) {
        val route =
            if (permissions.containsValue(false))
                try {
                    // Stores the full grant map for the permissions screen; if the dispatch
                    // throws, the route is still permissions.
                    dispatch(DeviceHelpActions.SetPermissionsRequested(permissions))
                    Routes.permissions
                }  catch (e: Exception) {
                    e.printStackTrace()
                    Routes.permissions
                }
            else if (hasOnboardedDevice) Routes.home
            else Routes.welcome

        // Popping to the splash route inclusively removes it, so Back on the next screen does not
        // return here.
        coordinator.navigate(route = route, popTo = Routes.splash, inclusive = true)
    }

    private fun checkForTermsUpdate() {
        try {
            dispatch(SplashActions.GetVersionRequirements)
        }  catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val hasOnboardedDevice
        get() = !relay.state.devices.userDevices.isEmpty()

    fun updateBuildNumberOneSignal() {
        // The value is a literal, and it is sent each time the fragment renders.
        OneSignal.sendTag("ProductBuildNumber", "1.20.0")
    }
}
