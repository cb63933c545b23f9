/*
 * Cancel callback that sends the name string from isNameOfFivesSevensNines with a cancel suffix as
 * telemetry, then dismisses the captured dialog.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog

internal class FivesFactoryResetCanceled(private val dialog: MaterialDialog, private val fragment: DeviceSettingsFragment) : (MaterialDialog) -> Unit {
    override
    fun invoke(p1: MaterialDialog) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry(fragment.cinemaStreamUtil.isNameOfFivesSevensNines() + "  - Canceled")
        dialog.dismiss()
    }
}
