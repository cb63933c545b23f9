/*
 * Resolves AppStateRelay and MitedexTelemetry from a Koin scope and hands them to a new
 * DisplayLEDBrightnessViewModel.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.displayledbrightness.DisplayLEDBrightnessViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The object implements the definition function type directly and holds no state, so its single
 * instance can serve every resolution.
 */
internal object DisplayLEDBrightnessViewModelDefinition : (Scope, DefinitionParameters) -> DisplayLEDBrightnessViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DisplayLEDBrightnessViewModel =
        DisplayLEDBrightnessViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
