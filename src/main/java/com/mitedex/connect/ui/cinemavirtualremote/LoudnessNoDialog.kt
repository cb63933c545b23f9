/*
 * Builds the callback for declining the loudness warning: it puts the slider back to the last
 * accepted level, resumes polling and sends a "No" telemetry event with the rejected level before
 * closing the dialog.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.util.CinemaStreamUtil

fun showLoudnessVolumeDialogNo(dialog: MaterialDialog, fragment: CinemaVirtualRemoteFragment, progress: Int):
    (MaterialDialog) -> Unit = {
    fragment.apply { volumeBar.progress = volumeBarProgress }
    fragment.resumeUpdatePollAPI()
    fragment.cinemaStreamUtil.sendCinemaBarTelemetry(
        String.format(CinemaStreamUtil.CinemaTelemetry.loudnessProtection, "No"), "Volume", progress.toString()
    )
    dialog.dismiss()
}
