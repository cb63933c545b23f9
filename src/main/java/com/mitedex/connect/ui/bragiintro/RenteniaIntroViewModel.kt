/*
 * Gives the intro screen a back action that moves up through the inherited coordinator instead of
 * calling back.
 */
package com.mitedex.connect.ui.bragiintro

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class RenteniaIntroViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {

    fun back() {
        coordinator.up()
    }
}
