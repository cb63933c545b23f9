/*
 * Koin factory function that creates a GaiaV3DfuFeatureService; unlike the other Gaia definitions,
 * it passes the Application object itself rather than its applicationContext.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.GaiaV3DfuFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GaiaV3DfuFeatureServiceDefinition : Function2<Scope, DefinitionParameters, GaiaV3DfuFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GaiaV3DfuFeatureService {
        return GaiaV3DfuFeatureService(
            scope.androidApplication()
        )
    }
}
