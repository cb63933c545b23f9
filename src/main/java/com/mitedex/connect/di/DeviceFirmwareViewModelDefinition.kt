/*
 * Constructs a DeviceFirmwareViewModel from the AppStateRelay and MitedexTelemetry found in the
 * Koin scope, one new instance per call.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceFirmwareViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceFirmwareViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceFirmwareViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        // Koin's get throws here if no MitedexTelemetry definition is reachable from this scope.
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceFirmwareViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
