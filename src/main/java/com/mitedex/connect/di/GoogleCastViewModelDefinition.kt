/*
 * Provides the Koin creation logic for GoogleCastViewModel, filling both constructor arguments
 * from the scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.googlecast.GoogleCastViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoogleCastViewModelDefinition : (Scope, DefinitionParameters) -> GoogleCastViewModel {
    /**
     * DefinitionParameters is accepted only to fit the function type and is never read; missing
     * bindings make get throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoogleCastViewModel =
        GoogleCastViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
