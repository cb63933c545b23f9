/*
 * Builds a TextScrollViewModel for Koin, passing it just the AppStateRelay resolved from the scope
 * it receives.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.textscroll.TextScrollViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TextScrollViewModelDefinition : Function2<Scope, DefinitionParameters, TextScrollViewModel> {
    /**
     * params is not used, and a missing AppStateRelay definition makes the lookup throw before
     * construction.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): TextScrollViewModel =
        TextScrollViewModel(scope.get<AppStateRelay>())
}
