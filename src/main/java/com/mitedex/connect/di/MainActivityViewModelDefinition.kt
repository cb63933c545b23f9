/*
 * Builds a MainActivityViewModel for Koin from a single dependency, the AppStateRelay resolved in
 * the given scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivityViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainActivityViewModelDefinition : Function2<Scope, DefinitionParameters, MainActivityViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainActivityViewModel {
        // This get throws if the scope can reach no AppStateRelay definition.
        val appStateRelay: AppStateRelay = scope.get()
        return MainActivityViewModel(
            relay = appStateRelay,
        )
    }
}
