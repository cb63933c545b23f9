/*
 * Builds a PassthroughViewModel for Koin from the scope's AppStateRelay and MitedexTelemetry,
 * fetched by type in constructor order.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.passthrough.PassthroughViewModel
import com.mitedex.connect.util.MitedexTelemetry

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PassthroughViewModelDefinition : Function2<Scope, DefinitionParameters, PassthroughViewModel> {
    /**
     * Nothing from params is used; each call runs both scope lookups afresh, and a missing
     * definition throws there.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PassthroughViewModel =
        PassthroughViewModel(
            scope.get<AppStateRelay>(),
            scope.get<MitedexTelemetry>(),
        )
}
