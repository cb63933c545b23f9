package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.cinemavirtualremote.CinemaVirtualRemoteViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CinemaVirtualRemoteViewModelDefinition : (Scope, DefinitionParameters) -> CinemaVirtualRemoteViewModel {
    /**
     * Parameters are ignored here. Resolution throws when AppStateRelay or MitedexTelemetry is
     * absent from the scope chain, so the view model is not built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CinemaVirtualRemoteViewModel =
        CinemaVirtualRemoteViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
