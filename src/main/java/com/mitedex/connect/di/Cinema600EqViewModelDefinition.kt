package com.mitedex.connect.di

import com.mitedex.connect.ui.eq600.Cinema600EqViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin ViewModel definition for [Cinema600EqViewModel].
 */
internal val Cinema600EqViewModelDefinition: Scope.(DefinitionParameters) -> Cinema600EqViewModel = {
    Cinema600EqViewModel(
        relay = get(),
        mitedexTelemetry = get(),
    )
}
