/*
 * Acts as the Koin creation function for CinemaDeviceInputViewModel, invoked with a scope to
 * resolve from and parameters it does not use.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.cinemadeviceinput.CinemaDeviceInputViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CinemaDeviceInputViewModelDefinition : (Scope, DefinitionParameters) -> CinemaDeviceInputViewModel {
    /**
     * Each invocation constructs a new view model, and a resolution failure in either get call
     * propagates out of invoke.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CinemaDeviceInputViewModel =
        CinemaDeviceInputViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
