/*
 * Serves as the Koin definition for PrivacyTermsAcceptanceViewModel, a Function2 that takes a
 * scope and definition parameters and fills both constructor arguments from the scope by type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.privacytermsacceptance.PrivacyTermsAcceptanceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PrivacyTermsAcceptanceViewModelDefinition : Function2<Scope, DefinitionParameters, PrivacyTermsAcceptanceViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PrivacyTermsAcceptanceViewModel {
        return PrivacyTermsAcceptanceViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
