/*
 * Builds a VideoViewModel for Koin from the AppStateRelay resolved in the supplied scope, with no
 * other dependencies.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.video.VideoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoViewModelDefinition : Function2<Scope, DefinitionParameters, VideoViewModel> {
    /**
     * Each invoke returns a newly constructed view model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VideoViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        return VideoViewModel(
            relay = appStateRelay,
        )
    }
}
