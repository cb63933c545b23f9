/*
 * Builds a DeviceSettingsViewModel for Koin from the AppStateRelay and MitedexTelemetry found in
 * the scope, resolved by type in argument order.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.devicesettings.DeviceSettingsViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceSettingsViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceSettingsViewModel> {
    /**
     * params goes unused; if either type has no definition, resolution throws and no view model is
     * created.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): DeviceSettingsViewModel =
        DeviceSettingsViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
