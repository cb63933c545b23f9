/*
 * Supplies Koin with a factory that constructs Cinema600VirtualRemoteViewModel from the relay and
 * telemetry found in the requesting scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.cinema600virtualremote.Cinema600VirtualRemoteViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object Cinema600VirtualRemoteViewModelDefinition : (Scope, DefinitionParameters) -> Cinema600VirtualRemoteViewModel {
    /**
     * Relay is resolved before telemetry; call parameters are ignored, so anything a caller passes
     * has no effect on the result.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Cinema600VirtualRemoteViewModel =
        Cinema600VirtualRemoteViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
