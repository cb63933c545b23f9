/*
 * Builds a new DeviceCallSupportHelpViewModel on each invoke, resolving its relay and telemetry
 * from the Koin scope passed in.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.devicesupportmenu.DeviceCallSupportHelpViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceCallSupportHelpViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceCallSupportHelpViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceCallSupportHelpViewModel {
        // The explicit type is what Koin's reified get resolves by; without it, the call has no
        // type to look up.
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceCallSupportHelpViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
