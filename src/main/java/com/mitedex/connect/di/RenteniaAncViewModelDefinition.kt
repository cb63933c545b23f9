/*
 * Creates a RenteniaAncViewModel from a Koin scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.bragianc.RenteniaAncViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaAncViewModelDefinition : Function2<Scope, DefinitionParameters, RenteniaAncViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaAncViewModel {
        // Each scope.get() resolves by the type of its constructor parameter, in declaration
        // order, and throws when no definition matches.
        return RenteniaAncViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
