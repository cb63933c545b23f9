/*
 * Creates a CalibrationViewModel from a Koin scope.
 */
package com.mitedex.connect.di

import com.mitedex.connect.ui.calibration.CalibrationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CalibrationViewModelDefinition : Function2<Scope, DefinitionParameters, CalibrationViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CalibrationViewModel {
        // Each scope.get() takes its type from the matching constructor parameter and throws when
        // the scope cannot provide one.
        return CalibrationViewModel(
            scope.get(),
            scope.get(),
        )
    }
}
