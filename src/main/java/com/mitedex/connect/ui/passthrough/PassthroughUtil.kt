/*
 * Builds the display label for a passthrough setting from its on/off flag and level, using the
 * given context's string resources.
 */
package com.mitedex.connect.ui.passthrough

import android.content.Context
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexPassthrough

fun getPassthroughLabel(isEnabled: Boolean, setting: MitedexPassthrough, context: Context): String =
    if (!isEnabled) {
        context.getString(R.string.passthrough_setting_off)
    }
    else {
        when (setting) {
        MitedexPassthrough.Low -> context.getString(R.string.passthrough_setting_low)
        MitedexPassthrough.Medium -> context.getString(R.string.passthrough_setting_medium)
        MitedexPassthrough.High -> context.getString(R.string.passthrough_setting_high)
    }
}
