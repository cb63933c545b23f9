/*
 * Saves the given state as the Mitedex password flag, then refreshes the password UI.
 */
package com.mitedex.connect.ui.airplay

class AirPlayMitedexStateUpdate(private val fragment: AirPlayFragment, private val airPlayState: Boolean) {
    suspend fun run() {
        fragment.isPasswordSetViaMitedexApp = airPlayState
        fragment.updatePasswordUI()
    }
}
