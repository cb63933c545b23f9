/*
 * Builds a NetworkConnectionViewModel for Koin by resolving its two constructor dependencies from
 * the scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.networkconnection.NetworkConnectionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NetworkConnectionViewModelDefinition : Function2<Scope, DefinitionParameters, NetworkConnectionViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NetworkConnectionViewModel {
        // Every call to invoke returns a new instance, and the scope must already hold definitions
        // for both argument types.
        return NetworkConnectionViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
