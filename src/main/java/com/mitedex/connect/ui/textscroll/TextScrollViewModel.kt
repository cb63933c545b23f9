/*
 * Handles the text scroll screen's navigation button by asking the coordinator to go back to the
 * previous screen.
 */
package com.mitedex.connect.ui.textscroll

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.presentation.base.StateViewModel

class TextScrollViewModel(relay: AppStateRelay) : StateViewModel<AppState>(relay) {

    fun onNavigationButtonClicked() {
        coordinator.back()
    }
}
