/*
 * Builds a DeviceInputViewModel when invoked with a Koin scope, pulling its two dependencies from
 * that scope in constructor order.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.deviceinput.DeviceInputViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceInputViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceInputViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceInputViewModel {
        // A missing definition for either argument type makes the matching scope.get() throw.
        return DeviceInputViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
