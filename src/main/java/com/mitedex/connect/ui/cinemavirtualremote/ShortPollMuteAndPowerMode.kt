/*
 * Refreshes the mute button icon and the power mode from cinemaStreamAPI. The queries run on the
 * caller's context, and the code switches to Dispatchers.Main only to change views. The power mode
 * is stored in powerModeStatus before the view is updated.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import com.mitedex.connect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CinemaVirtualRemoteFragment.updatePowerModeStatus() {
    try {
        val muteAppState = cinemaStreamAPI.getMuteStatus()

        withContext(Dispatchers.Main) {
            // A true mute state shows the mute-off icon, and false shows the volume-on icon.
            if (muteAppState) {
                btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
            } else if (!muteAppState) {
                btnMute.setBackgroundResource(R.drawable.ic_volume_on)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }

    // A failed mute query does not stop the power mode query.
    try {
        powerModeStatus = cinemaStreamAPI.getPowerMode()
        withContext(Dispatchers.Main) {
            updatePowerModeView(powerModeStatus)
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }
}
