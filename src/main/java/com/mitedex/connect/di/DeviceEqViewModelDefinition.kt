/*
 * Koin factory object that turns a scope into a DeviceEqViewModel holding the state relay and
 * telemetry.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.eq.DeviceEqViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceEqViewModelDefinition : (Scope, DefinitionParameters) -> DeviceEqViewModel {
    /**
     * Throws from scope.get when a dependency is unregistered; parameters play no part.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceEqViewModel =
        DeviceEqViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
