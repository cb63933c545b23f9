/*
 * Creates a DeviceHelpViewModel each time Koin calls it, with the relay and telemetry resolved
 * from the given scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceHelp.DeviceHelpViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceHelpViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceHelpViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceHelpViewModel {
        // A missing AppStateRelay definition makes this get throw, so no view model is built.
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceHelpViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
