/*
 * Handles a navigation button click by sending the coordinator back one step.
 */
package com.mitedex.connect.ui.youtubevideo

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.presentation.base.StateViewModel

class YoutubeVideoViewModel(relay: AppStateRelay) : StateViewModel<AppState>(relay) {
    fun navigationButtonClicked() {
        coordinator.back()
    }
}
