/*
 * Produces a DeviceHelpFaqViewModel for Koin, resolving both constructor dependencies from the
 * scope it is handed.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceHelp.deviceHelpFaq.DeviceHelpFaqViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceHelpFaqViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceHelpFaqViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceHelpFaqViewModel {
        // Both lookups are independent, so their order does not matter; each uses the declared
        // type to pick the definition.
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceHelpFaqViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
