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

        // Runs on the main thread after WAIT_SEC whatever the request's progress; the completion
        // dialog shows only if the request already returned true by then.
        Handler(Looper.getMainLooper()).postDelayed({
            fragment.connectionIndicatorAnimGroup.isVisible = false
            if (isAirplayReProvisioning.element) {
                fragment.showAirplayReprovisioningCompleteDialog()
            }
        }, fragment.WAIT_SEC)

        // The result is written into the shared ref; a failed call leaves its previous value.
        fragment.coroutineScope.launch {
            try {
                isAirplayReProvisioning.element = fragment.cinemaStreamAPI.setAirPlayReProvisioning()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
