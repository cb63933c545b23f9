/*
 * Constructs a MainHelpMenuViewModel whenever Koin invokes it, drawing its relay and telemetry
 * from the supplied scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.mainhelpmenu.MainHelpMenuViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainHelpMenuViewModelDefinition : Function2<Scope, DefinitionParameters, MainHelpMenuViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainHelpMenuViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        // A new view model is created on every invoke; whether instances are shared depends on how
        // this definition is registered with Koin.
        return MainHelpMenuViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
