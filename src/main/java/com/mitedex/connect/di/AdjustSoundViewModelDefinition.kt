/*
 * Builds an AdjustSoundViewModel as a Koin definition function, resolving both of its constructor
 * arguments from the scope by the type each parameter expects.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.adjustsound.AdjustSoundViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AdjustSoundViewModelDefinition : Function2<Scope, DefinitionParameters, AdjustSoundViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AdjustSoundViewModel {
        return AdjustSoundViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
