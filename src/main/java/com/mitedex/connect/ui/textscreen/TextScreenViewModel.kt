/*
 * Keeps no state of its own, and its only action sends the coordinator back.
 */
package com.mitedex.connect.ui.textscreen

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.presentation.base.StateViewModel

class TextScreenViewModel(relay: AppStateRelay) : StateViewModel<AppState>(relay) {
    fun onNavigationButtonClicked() = coordinator.back()
}
