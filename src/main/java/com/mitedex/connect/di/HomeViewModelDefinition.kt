/*
 * Builds a HomeViewModel from the relay and telemetry found in the scope; any passed definition
 * parameters are ignored.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.home.HomeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val HomeViewModelDefinition: Scope.(DefinitionParameters) -> HomeViewModel = {
    HomeViewModel(
        relay = get(),
        mitedexTelemetry = get(),
    )
}
