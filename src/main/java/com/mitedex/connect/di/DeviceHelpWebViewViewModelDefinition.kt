/*
 * Builds a DeviceHelpWebViewViewModel for Koin from the AppStateRelay and MitedexTelemetry
 * resolved in the passed scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceHelp.deviceHelpWebView.DeviceHelpWebViewViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a singleton object implementing Function2, it can be handed to Koin directly as the
 * definition function for this view model.
 */
internal object DeviceHelpWebViewViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceHelpWebViewViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceHelpWebViewViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        return DeviceHelpWebViewViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
