/*
 * Supplies Koin with a new DeviceHelpHowToVideosViewModel built from the scope's AppStateRelay and
 * MitedexTelemetry.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceHelp.howToVideos.DeviceHelpHowToVideosViewModel
import com.mitedex.connect.util.MitedexTelemetry
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceHelpHowToVideosViewModelDefinition : Function2<Scope, DefinitionParameters, DeviceHelpHowToVideosViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceHelpHowToVideosViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        val telemetry: MitedexTelemetry = scope.get()
        // Named arguments bind each resolved dependency to its constructor parameter, so
        // reordering the constructor's parameters does not mix them up.
        return DeviceHelpHowToVideosViewModel(
            relay = appStateRelay,
            mitedexTelemetry = telemetry,
        )
    }
}
