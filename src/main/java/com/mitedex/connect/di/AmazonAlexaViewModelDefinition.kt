/*
 * Lets an AmazonAlexaViewModel be built as a Koin definition: the object is a Function2 of scope
 * and parameters, and it fills both constructor arguments by type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.amazonalexa.AmazonAlexaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AmazonAlexaViewModelDefinition : Function2<Scope, DefinitionParameters, AmazonAlexaViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AmazonAlexaViewModel {
        return AmazonAlexaViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
