/*
 * Builds a DeviceNameViewModel for Koin by resolving AppStateRelay and then MitedexTelemetry from
 * the given scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.devicename.DeviceNameViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceNameViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceNameViewModel> {
    /**
     * params is never read, so any values passed at injection are dropped and cannot reach the
     * view model.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): DeviceNameViewModel =
        DeviceNameViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
