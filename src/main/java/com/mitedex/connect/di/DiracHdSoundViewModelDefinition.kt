/*
 * Constructs a DiracHdSoundViewModel as a Koin definition, resolving each of its two constructor
 * dependencies from the supplied scope by parameter type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.dirachdsound.DiracHdSoundViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiracHdSoundViewModelDefinition : Function2<Scope, DefinitionParameters, DiracHdSoundViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DiracHdSoundViewModel {
        return DiracHdSoundViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
