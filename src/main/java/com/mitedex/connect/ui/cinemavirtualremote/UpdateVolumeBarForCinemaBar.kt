/*
 * Copies a volume into the bar, dB label and stored progress; -1 is ignored.
 */
package com.mitedex.connect.ui.cinemavirtualremote

internal fun CinemaVirtualRemoteFragment.updateVolumeBarForCinemaBar(volume: Int) {
    if (volume != -1) {
        volumeBar.progress = volume
        tvDb.text = volume.toString()
        this.volumeBarProgress = volume
    }
}
