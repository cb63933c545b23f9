/*
 * Cancel callback for the cinema bar factory reset that logs a cancel telemetry event, then
 * dismisses the captured dialog.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog

internal class FactoryResetCinemabarCancel(private val dialog: MaterialDialog, private val fragment: DeviceSettingsFragment) : (MaterialDialog) -> Unit {
    override
    fun invoke(p1: MaterialDialog) {
        fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema 700/800/1200 Factory Reset - Canceled")
        dialog.dismiss()
    }
}
