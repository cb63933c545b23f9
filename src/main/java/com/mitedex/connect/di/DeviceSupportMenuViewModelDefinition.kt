/*
 * Resolves AppStateRelay and MitedexTelemetry from the Koin scope and wraps them in a new
 * DeviceSupportMenuViewModel per call.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.devicesupportmenu.DeviceSupportMenuViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceSupportMenuViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceSupportMenuViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceSupportMenuViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        // The MitedexTelemetry type annotation drives which definition the reified get looks up in
        // the scope.
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceSupportMenuViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
