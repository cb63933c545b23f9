/*
 * Builds a TextScreenViewModel for Koin from the scope's AppStateRelay alone, with no telemetry
 * dependency resolved here.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.textscreen.TextScreenViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TextScreenViewModelDefinition : Function2<Scope, DefinitionParameters, TextScreenViewModel> {
    /**
     * params is never read, so the view model's only input is the relay found in scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): TextScreenViewModel =
        TextScreenViewModel(scope.get<AppStateRelay>())
}
