/*
 * View model for the video screen; it forwards the toolbar navigation click to the coordinator's
 * back call.
 */
package com.mitedex.connect.ui.video

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.presentation.base.StateViewModel

class VideoViewModel(
    relay: AppStateRelay
): StateViewModel<AppState>(relay) {

    fun navigationButtonClicked() = coordinator.back()
}
