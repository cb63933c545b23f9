/*
 * Singleton welcome-screen actions, each an OSAction, matched by type in the reducers.
 */
package com.mitedex.connect.domain.state.welcome

import com.milania.oskit.domain.store.OSAction

sealed class WelcomeActions {
    object HasRequestedTermsAcceptance : OSAction
    object ScanForMitedexDevices : OSAction
    object StopScanning : OSAction
}
