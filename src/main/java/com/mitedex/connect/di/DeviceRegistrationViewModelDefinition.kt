/*
 * Builds a DeviceRegistrationViewModel for Koin, resolving its relay and telemetry from the same
 * scope by their parameter types; the definition parameters are not used.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.devicesetup.DeviceRegistrationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val DeviceRegistrationViewModelDefinition: Scope.(DefinitionParameters) -> DeviceRegistrationViewModel = {
    DeviceRegistrationViewModel(
        relay = get(),
        mitedexTelemetry = get(),
    )
}
