package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.bragisidekicks.RenteniaSidekicksViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaSidekicksViewModelDefinition : (Scope, DefinitionParameters) -> RenteniaSidekicksViewModel {
    /**
     * Any values passed in parameters are discarded. Creation throws if the scope cannot resolve
     * AppStateRelay or MitedexTelemetry.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaSidekicksViewModel =
        RenteniaSidekicksViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
