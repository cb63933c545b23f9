/*
 * Koin factory function that creates a RenteniaConnectionFeatureService from the application
 * context plus one dependency looked up in the scope by its declared type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RenteniaConnectionFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaConnectionFeatureServiceDefinition : Function2<Scope, DefinitionParameters, RenteniaConnectionFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaConnectionFeatureService {
        // scope.get() resolves by the constructor's parameter type, so that type needs its own
        // Koin definition or resolution fails here.
        return RenteniaConnectionFeatureService(
            scope.androidApplication().applicationContext,
            scope.get(),
        )
    }
}
