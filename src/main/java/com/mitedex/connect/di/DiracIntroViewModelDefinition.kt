package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.diracintro.DiracIntroViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for [DiracIntroViewModel].
 */
internal object DiracIntroViewModelDefinition : (Scope, DefinitionParameters) -> DiracIntroViewModel {
    /**
     * Nothing is read from parameters, so callers pass none. AppStateRelay and MitedexTelemetry
     * must both be resolvable from this scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DiracIntroViewModel =
        DiracIntroViewModel(
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
