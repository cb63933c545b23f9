/*
 * Sends the "next" player control, logging any exception instead of passing it to the caller.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log

internal suspend fun CinemaVirtualRemoteFragment.sendNextTrackControl() {
    try {
        cinemaStreamAPI.setPlayerControl("next")
    } catch (e: Exception) {
        Log.e(TAG, "setPlayerControl Exception NextTrack : " + e.message)
    }
}
