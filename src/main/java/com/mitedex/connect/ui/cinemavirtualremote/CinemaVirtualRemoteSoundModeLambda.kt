/*
 * Applies a chosen sound mode only when the shared response flag is true, storing it on the
 * fragment and refreshing its sound mode view.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import kotlin.jvm.internal.Ref

private class CinemaVirtualRemoteSoundModeLambda(
    private val fragment: CinemaVirtualRemoteFragment,
    private val soundType: String,
    private val soundResp: Ref.BooleanRef
) {

    suspend operator fun invoke() {
        if (soundResp.element) {
            fragment.soundModeStatus = soundType
            fragment.updateSoundModeView(soundType)
        }
    }
}
