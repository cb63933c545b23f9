/*
 * Builds an AirPlayViewModel for Koin by pulling its two dependencies from the resolving scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.airplay.AirPlayViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AirPlayViewModelDefinition : (Scope, DefinitionParameters) -> AirPlayViewModel {
    /**
     * The parameters argument is never read; if either dependency has no definition in the scope
     * chain, get throws and no view model is made.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AirPlayViewModel =
        AirPlayViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
