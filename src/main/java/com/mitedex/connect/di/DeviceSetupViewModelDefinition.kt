/*
 * Creates a DeviceSetupViewModel whose relay and telemetry are looked up in the Koin scope by the
 * constructor parameter types.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val DeviceSetupViewModelDefinition: Scope.(DefinitionParameters) -> DeviceSetupViewModel = {
    DeviceSetupViewModel(
        relay = get(),
        mitedexTelemetry = get(),
    )
}
