package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.bragiintro.RenteniaIntroViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for RenteniaIntroViewModel. Parameters go unused, and both constructor arguments
 * are looked up in the given scope.
 */
internal object RenteniaIntroViewModelDefinition : (Scope, DefinitionParameters) -> RenteniaIntroViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaIntroViewModel =
        RenteniaIntroViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
