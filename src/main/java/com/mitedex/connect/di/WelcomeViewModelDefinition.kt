package com.mitedex.connect.di

import androidx.lifecycle.SavedStateHandle

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.welcome.WelcomeViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for [WelcomeViewModel].
 *
 * Uses [SavedStateHandle] as the first constructor argument (parameters[0]) and
 * [AppStateRelay] plus [MitedexTelemetry] from the scope.
 */
internal object WelcomeViewModelDefinition : (Scope, DefinitionParameters) -> WelcomeViewModel {
    /**
     * Parameter order matters here. The SavedStateHandle must be the first value the caller
     * passes, or creation throws. The relay and telemetry still come from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WelcomeViewModel =
        WelcomeViewModel(
            stateHandle = parameters.component1<SavedStateHandle>(),
            relay = scope.get<AppStateRelay>(),
            mitedexTelemetry = scope.get<MitedexTelemetry>(),
        )
}
