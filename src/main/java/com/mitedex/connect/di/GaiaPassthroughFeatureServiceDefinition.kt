/*
 * Koin factory function that creates a GaiaPassthroughFeatureService from the scope's application
 * context, ignoring any definition parameters passed when it is resolved.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.GaiaPassthroughFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GaiaPassthroughFeatureServiceDefinition : Function2<Scope, DefinitionParameters, GaiaPassthroughFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : GaiaPassthroughFeatureService {
        // This works only if Koin was started with an Android context, since androidApplication()
        // throws otherwise.
        return GaiaPassthroughFeatureService(
            scope.androidApplication().applicationContext,
        )
    }
}
