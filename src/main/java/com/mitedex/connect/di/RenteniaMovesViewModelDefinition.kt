package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.bragimoves.RenteniaMovesViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for RenteniaMovesViewModel. It depends only on the scope's relay and telemetry,
 * never on call parameters.
 */
internal object RenteniaMovesViewModelDefinition : (Scope, DefinitionParameters) -> RenteniaMovesViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaMovesViewModel =
        RenteniaMovesViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
