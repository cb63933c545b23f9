/*
 * Koin definition that builds the Alexa feature service from the application context and the
 * StreamUnlimitedApiService, the same API type that the name and device-information definitions
 * resolve.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.data.services.feature.StreamUnlimitedAmazonAlexaFeatureService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StreamUnlimitedAmazonAlexaFeatureServiceDefinition : Function2<Scope, DefinitionParameters, StreamUnlimitedAmazonAlexaFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StreamUnlimitedAmazonAlexaFeatureService {
	 // The arguments are positional, context first and then the API service; androidApplication()
	 // throws when Koin has no Android context.
	 return StreamUnlimitedAmazonAlexaFeatureService(
		scope.androidApplication().applicationContext,
         scope.get<StreamUnlimitedApiService>())
    }
}
