/*
 * Creates DeviceChannelLevelsViewModel inside Koin, wiring in the AppStateRelay and
 * MitedexTelemetry that the given scope resolves.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.channellevels.DeviceChannelLevelsViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceChannelLevelsViewModelDefinition : (Scope, DefinitionParameters) -> DeviceChannelLevelsViewModel {
    /**
     * Only the scope is consulted and DefinitionParameters stays untouched, so passing values
     * through parametersOf changes nothing here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceChannelLevelsViewModel =
        DeviceChannelLevelsViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
