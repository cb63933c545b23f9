/*
 * Koin factory function that builds a GaiaDfuFeatureService from the application context alone;
 * the definition parameters are never read.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GaiaDfuFeatureServiceDefinition : Function2<Scope, DefinitionParameters, GaiaDfuFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GaiaDfuFeatureService {
        // Passes applicationContext, not the Application itself, and androidApplication() throws
        // if Koin was started without an Android context.
        return GaiaDfuFeatureService(
            scope.androidApplication().applicationContext
        )
    }
}
