/*
 * Maps the on/off flag to the matching localized setting label from the app's string resources.
 */
package com.mitedex.connect.ui.dirachdsound

import android.content.Context
import com.mitedex.connect.R

fun getDiracHdSoundLabel(isEnabled: Boolean, context: Context): String {
    return when (isEnabled) {
        false -> context.getString(R.string.dirac_setting_off)
        true -> context.getString(R.string.dirac_setting_on)
    }
}
