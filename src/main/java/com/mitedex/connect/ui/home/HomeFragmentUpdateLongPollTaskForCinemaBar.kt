/*
 * Reads the bass, mid and treble EQ levels from the device, then on the main dispatcher stores
 * them, derives the matching EQ name and refreshes the home UI; any exception is only logged.
 */
package com.mitedex.connect.ui.home

import android.util.Log
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.state.AppStateRelay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.updateLongPollIo() {
    try {
        val eqBass = cinemaStreamAPI.getEqBass().toDouble()
        val eqMid = cinemaStreamAPI.getEqMid().toDouble()
        val eqTreble = cinemaStreamAPI.getEqTreble().toDouble()
        withContext(Dispatchers.Main) {
            // Must be saved first, because the next line reads the EQ type back from
            // appPreferences.eqData.
            appPreferences.eqData = EqData(eqBass.toInt(), eqMid.toInt(), eqTreble.toInt())
            val eqType = cinemaStreamUtil.getEQType(appPreferences.eqData)
            currentEqName = cinemaStreamUtil.getPresentEqNameFromId(eqType, requireContext())
            updateUI(AppStateRelay().state)
        }
    } catch (ex: Exception) {
        Log.e(TAG, ex.message.toString())
    }
}
