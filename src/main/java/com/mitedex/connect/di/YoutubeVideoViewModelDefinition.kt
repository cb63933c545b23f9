/*
 * Builds a YoutubeVideoViewModel from a Koin scope; unlike the other definitions, its constructor
 * takes only one dependency, resolved by parameter type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.youtubevideo.YoutubeVideoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object YoutubeVideoViewModelDefinition : Function2<Scope, DefinitionParameters, YoutubeVideoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): YoutubeVideoViewModel {
        return YoutubeVideoViewModel(
            scope.get(),
        )
    }
}
