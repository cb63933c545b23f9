/*
 * Handles a click by asking the API to set the AirPlay password to the fragment's removal value,
 * showing the removal dialog only when that call returns true, then reading the AirPlay state back
 * into the Mitedex password flag and refreshing the UI. Both steps run in the fragment's coroutine
 * scope, and the UI updates run on the main dispatcher.
 */
package com.mitedex.connect.ui.airplay

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AirPlayPasswordClickListener(private val fragment: AirPlayFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Call the API to remove the password
        fragment.coroutineScope.launch {
            try {
                val removePassResp = fragment.cinemaStreamAPI.setAirPlayPassword(fragment.removePasswordStr)
                withContext(Dispatchers.Main) {
                    if (removePassResp) {
                        fragment.showRemovePasswordDialog()
                    }
                }
            } catch (e: Exception) {
                // A failed removal is only logged, so the state refresh below still runs.
                e.printStackTrace()
            }

            // Refresh the password state once the removal attempt is done
            withContext(Dispatchers.Main) {
                fragment.coroutineScope.launch {
                    try {
                        val airPlayState = fragment.cinemaStreamAPI.getAirPlayState()
                        withContext(Dispatchers.Main) {
                            fragment.isPasswordSetViaMitedexApp = airPlayState
                            fragment.updatePasswordUI() // Update UI
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.isPasswordSetViaMitedexApp = false
                    }
                }
            }
        }
    }
}
