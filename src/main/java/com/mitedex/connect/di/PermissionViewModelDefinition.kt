/*
 * Produces a PermissionViewModel for Koin from the AppStateRelay and MitedexTelemetry resolved in
 * the given scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.permission.PermissionViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PermissionViewModelDefinition : Function2<Scope, DefinitionParameters, PermissionViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PermissionViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        // Resolving into a typed local lets the reified get infer MitedexTelemetry as the type to
        // look up.
        val telemetry: MitedexTelemetry = scope.get()
        return PermissionViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
