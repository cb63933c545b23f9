/*
 * Builds a SpeakerPlacementViewModel as a Koin definition, taking both constructor dependencies
 * from the scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.speakerplacement.SpeakerPlacementViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SpeakerPlacementViewModelDefinition : Function2<Scope, DefinitionParameters, SpeakerPlacementViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SpeakerPlacementViewModel {
        // Adding or reordering constructor parameters needs a matching scope.get() here, since
        // each call is typed by its position.
        return SpeakerPlacementViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
