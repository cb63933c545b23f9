/*
 * Produces a DeviceSubwooferViewModel from a Koin scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.subwoofer.DeviceSubwooferViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceSubwooferViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceSubwooferViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceSubwooferViewModel {
        // Both arguments come from scope.get(), whose type is inferred from the constructor, so
        // changing a parameter type changes which definition is looked up.
        return DeviceSubwooferViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
