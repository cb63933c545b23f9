/*
 * Starts AirPlay reprovisioning once the user confirms. It shows a busy indicator, logs a start
 * event, and sends the request in the fragment's coroutine scope. The result goes into a shared
 * boolean holder. When the request ends, the indicator is hidden, and a completion dialog follows
 * if the result was true.
 */
package com.mitedex.connect.ui.airplay

import android.os.Handler
import android.os.Looper
import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class ReprovisioningShowAction(
    private val fragment: AirPlayFragment,
    private val isAirplayReProvisioning: Ref.BooleanRef,
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        fragment.connectionIndicator.title = fragment.getString(R.string.str_reprovisioning)
        fragment.connectionIndicatorAnimGroup.isVisible = true

        fragment.sendTelemetryForAirplayReProvisioning(AirPlayFragment.TELE_AIRPLAY_REPRO_START)

        fragment.coroutineScope.launch {
            try {
                // A thrown exception leaves the holder at its earlier value, so the completion
                // dialog then depends on what was stored before.
                isAirplayReProvisioning.element = fragment.cinemaStreamAPI.setAirPlayReProvisioning()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs on the main thread once the request has finished, while the fragment still has
            // its view; the completion dialog shows only if the request returned true.
            Handler(Looper.getMainLooper()).post {
                if (fragment.view != null) {
                    fragment.connectionIndicatorAnimGroup.isVisible = false
                    if (isAirplayReProvisioning.element) {
                        fragment.showAirplayReprovisioningCompleteDialog()
                    }
                }
            }
        }
    }
}
