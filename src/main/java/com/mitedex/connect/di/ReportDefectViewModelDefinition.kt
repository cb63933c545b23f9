/*
 * Creates a ReportDefectViewModel for Koin, its only dependency being the AppStateRelay taken from
 * the given scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.reportdefect.ReportDefectViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ReportDefectViewModelDefinition : Function2<Scope, DefinitionParameters, ReportDefectViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ReportDefectViewModel {
        val appStateRelay: AppStateRelay = scope.get()
        // The relay is passed by name, binding it to the constructor's relay parameter.
        return ReportDefectViewModel(
            relay = appStateRelay,
        )
    }
}
