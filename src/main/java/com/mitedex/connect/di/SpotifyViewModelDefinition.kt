/*
 * Constructs a SpotifyViewModel for Koin by resolving its two constructor dependencies from the
 * given scope, with each lookup typed by the parameter it fills.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.spotify.SpotifyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SpotifyViewModelDefinition : Function2<Scope, DefinitionParameters, SpotifyViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SpotifyViewModel {
        return SpotifyViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
