/*
 * Builds an EqualizerViewModel for Koin by resolving AppStateRelay and then MitedexTelemetry from
 * the supplied scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.equalizer.EqualizerViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EqualizerViewModelDefinition : Function2<Scope, DefinitionParameters, EqualizerViewModel> {
    /**
     * params is not read, and a missing definition for either type makes the lookup throw before
     * construction.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): EqualizerViewModel =
        EqualizerViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
