/*
 * Creates a DeviceSetupFivesViewModel, pulling its relay and telemetry from the Koin scope;
 * resolution fails if either type has no registered definition.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.devicesetupfives.DeviceSetupFivesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val DeviceSetupFivesViewModelDefinition: Scope.(DefinitionParameters) -> DeviceSetupFivesViewModel = {
    DeviceSetupFivesViewModel(
        relay = get(),
        mitedexTelemetry = get(),
    )
}
