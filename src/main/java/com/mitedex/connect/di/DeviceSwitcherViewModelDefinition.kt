/*
 * Builds a DeviceSwitcherViewModel for Koin, taking its AppStateRelay and MitedexTelemetry from
 * the scope it is invoked with.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceswitcher.DeviceSwitcherViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceSwitcherViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceSwitcherViewModel> {
    /**
     * The object keeps no state, so every call resolves both dependencies again from the scope it
     * is handed; params is ignored.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): DeviceSwitcherViewModel =
        DeviceSwitcherViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
