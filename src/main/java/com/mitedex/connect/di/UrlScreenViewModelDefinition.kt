package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.urlscreen.UrlScreenViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UrlScreenViewModelDefinition : Function2<Scope, DefinitionParameters, UrlScreenViewModel> {
    /**
     * params is never read. A missing AppStateRelay or MitedexTelemetry definition makes scope.get
     * throw before construction.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): UrlScreenViewModel =
        UrlScreenViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
