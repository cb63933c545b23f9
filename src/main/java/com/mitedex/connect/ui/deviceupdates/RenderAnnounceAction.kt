/*
 * Announces the progress status and progress text to accessibility services as one "status:
 * progress" phrase.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.domain.state.AppState

internal class RenderAnnounceAction(
    private val thisWithInlined: AppState,
    private val fragment: DeviceFirmwareFragmentFives,
    private val stateInlined: AppState
) {
    fun run() {
        fragment.activityIndicator.announceForAccessibility("${fragment.progressStatusText.text}: ${fragment.progressText.text}")
    }
}
