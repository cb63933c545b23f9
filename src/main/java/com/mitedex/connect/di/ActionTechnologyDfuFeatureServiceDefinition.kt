/*
 * Koin definition that builds an ActionTechnologyDfuFeatureService from the application context
 * alone; the DefinitionParameters are ignored.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ActionTechnologyDfuFeatureServiceDefinition : Function2<Scope, DefinitionParameters, ActionTechnologyDfuFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ActionTechnologyDfuFeatureService {
	 // androidApplication() throws when Koin was started without an Android context.
	 return ActionTechnologyDfuFeatureService(scope.androidApplication().applicationContext)
    }
}
