/*
 * Creates a fresh DeviceCallSupportMenuViewModel whenever Koin invokes it, taking the relay and
 * telemetry from the supplied scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.devicesupportmenu.DeviceCallSupportMenuViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceCallSupportMenuViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceCallSupportMenuViewModel> {
    /**
     * Implementing Function2 lets this object stand where Koin expects a definition lambda that
     * takes a scope and parameters.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceCallSupportMenuViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceCallSupportMenuViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
