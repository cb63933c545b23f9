/*
 * Back navigation for the defect report screen: the toolbar's back click just asks the inherited
 * coordinator to go back.
 */
package com.mitedex.connect.ui.reportdefect

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.presentation.base.StateViewModel

class ReportDefectViewModel(relay: AppStateRelay) : StateViewModel<AppState>(relay) {
    fun backButtonClicked() {
        coordinator.back()
    }
}
