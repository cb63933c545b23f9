/*
 * Builds the callback for accepting the loudness warning: it starts the volume request and resumes
 * polling.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.launch

fun showLoudnessVolumeDialogYes(fragment: CinemaVirtualRemoteFragment, progress: Int):
        (MaterialDialog) -> Unit = {
    fragment.coroutineScopeMain.launch { updateLoudnessVolume(fragment, progress) }
    fragment.resumeUpdatePollAPI()
    fragment.cinemaStreamUtil.sendCinemaBarTelemetry(
        String.format(CinemaStreamUtil.CinemaTelemetry.loudnessProtection, "Yes"), "Volume", progress.toString()
    )
}
