/*
 * Turns noise-control state into a label for the user, and passthrough levels into the integers 0
 * to 2. The label function reads the transparency level only when ANC is off and transparency is
 * on.
 */
package com.mitedex.connect.ui.bragianc

import android.content.Context
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.models.getPassthroughLevelForValue

fun getRenteniaAncLabel(isAncEnabled: Boolean, isTransparencyEnabled: Boolean, isTranspencyLevel: Int, context: Context): String {
    return when {
        !isAncEnabled && !isTransparencyEnabled -> context.getString(R.string.passthrough_setting_off)
        // Checked before transparency, so when both flags are true the label is ANC and the
        // transparency level is ignored.
        isAncEnabled -> context.getString(R.string.ANC)
        else -> when (getPassthroughLevelForValue(isTranspencyLevel)) {
            MitedexPassthrough.Low -> context.getString(R.string.passthrough_setting_low)
            MitedexPassthrough.Medium -> context.getString(R.string.passthrough_setting_medium)
            MitedexPassthrough.High -> context.getString(R.string.passthrough_setting_high)
        }
    }
}

fun getValueForMitedexPassthroughLevel(setting: MitedexPassthrough): Int {
    return when (setting) {
        MitedexPassthrough.Low -> 0
        MitedexPassthrough.Medium -> 1
        MitedexPassthrough.High -> 2
    }
}
