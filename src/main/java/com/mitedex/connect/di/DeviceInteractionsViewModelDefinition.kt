/*
 * Acts as the Koin factory for DeviceInteractionsViewModel: invoking it resolves two dependencies
 * from the scope, each typed by its constructor parameter, and returns a new instance.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.interaction.DeviceInteractionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceInteractionsViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceInteractionsViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceInteractionsViewModel {
        return DeviceInteractionsViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
