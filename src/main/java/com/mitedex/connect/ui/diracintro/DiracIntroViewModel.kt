/*
 * Gives the Dirac intro screen two coordinator moves: going up, or opening the Dirac HD sound
 * route flagged as reached from more settings.
 */
package com.mitedex.connect.ui.diracintro

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DiracIntroViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    fun back() = coordinator.up()

    fun onDiracHDSound() {
        coordinator.navigate(Routes.DiracHdSound(isFromMoreSettings = true))
    }
}
