/*
 * Cancel handler for the reprovisioning prompt: it closes the prompt and records a cancel
 * telemetry event.
 */
package com.mitedex.connect.ui.airplay

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

internal class ReprovisioningCancelAction(
    private val dialog: MaterialDialog,
    private val fragment: AirPlayFragment,
    private val isAirplayReProvisioning: Ref.BooleanRef,
) : (MaterialDialog) -> Unit {
    /**
     * Dismisses the dialog given at construction, not the one passed in, then logs the cancel.
     */
    override fun invoke(it: MaterialDialog) {
        dialog.dismiss()
        fragment.sendTelemetryForAirplayReProvisioning(AirPlayFragment.TELE_AIRPLAY_REPRO_CANCEL)
    }
}
