/*
 * Stores the bar's bass, mid and treble as the saved EqData preference, then shows the matching EQ
 * preset's name in upper case on the EQ card.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.widget.TextView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.EqData
import java.util.Locale

fun updateCinemaBarEq(fragment: CinemaVirtualRemoteFragment, eqBass: Double, eqMid: Double,
                      eqTreble: Double) {
    // toInt truncates toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
    val eqData = EqData(eqBass.toInt(), eqMid.toInt(), eqTreble.toInt())
    fragment.appPreferences.eqData = eqData
    val eqType = fragment.cinemaStreamUtil.getEQType(eqData)
    fragment.view!!.findViewById<TextView>(R.id.cardEqTxt).text = fragment.cinemaStreamUtil.getPresentEqNameFromId(
        eqType, fragment.requireContext()).uppercase(Locale.getDefault())
}
