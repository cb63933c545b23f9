/*
 * Builds a SplashViewModel for Koin, handing it only the AppStateRelay from the scope, with no
 * telemetry dependency.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.splash.SplashViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, DefinitionParameters, SplashViewModel> {
    /**
     * params is ignored, and a missing AppStateRelay definition makes scope.get throw.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): SplashViewModel =
        SplashViewModel(scope.get<AppStateRelay>())
}
