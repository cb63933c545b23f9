package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.about.AboutViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AboutViewModelDefinition : Function2<Scope, DefinitionParameters, AboutViewModel> {
    /**
     * params is ignored. AppStateRelay and MitedexTelemetry must both resolve in scope, or
     * scope.get throws first.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): AboutViewModel =
        AboutViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
