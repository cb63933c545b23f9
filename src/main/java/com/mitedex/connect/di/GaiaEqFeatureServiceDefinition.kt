/*
 * Koin factory function that creates a GaiaEqFeatureService, handing it only the application
 * context taken from the scope, while any definition parameters are ignored.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.GaiaEqFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GaiaEqFeatureServiceDefinition : Function2<Scope, DefinitionParameters, GaiaEqFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GaiaEqFeatureService {
        return GaiaEqFeatureService(
            scope.androidApplication().applicationContext
        )
    }
}
