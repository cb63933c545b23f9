/*
 * Runs as a dialog button callback: it restores the volume bar to the fragment's stored progress,
 * resumes the update poll only on a cinema bar, reports the choice as telemetry and dismisses the
 * dialog.
 */
package com.mitedex.connect.ui.home

import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.util.CinemaStreamUtil

internal class HomeFragmentShowLoudnessVolumeDialogLambda(
	val dialog: MaterialDialog,
	val fragment: HomeFragment,
	val progress: Int
) : Function1<MaterialDialog, Unit> {
	override fun invoke(it: MaterialDialog) {
		if(Constants.isCurrentDeviceCinemaBar()){
			fragment.volumeBar.progress = fragment.volumeBarProgress
			fragment.resumeUpdatePollAPI()
		}else{
			fragment.volumeBar.progress = fragment.volumeBarProgress
		}

		// The telemetry carries the requested progress rather than the restored one, with No
		// filled into the loudness-protection text.
		fragment.cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.loudnessProtection,"No"), "Volume",progress.toString())

		dialog.dismiss()
	}
}
