/*
 * Koin definition that builds the name feature service from the scope's StreamUnlimitedApiService,
 * the same dependency the device-information definition uses.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNameFeatureService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StreamUnlimitedNameFeatureServiceDefinition : Function2<Scope, DefinitionParameters, StreamUnlimitedNameFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StreamUnlimitedNameFeatureService {
	 // The definition parameters are unused; resolution fails if the API service is undefined.
	 return StreamUnlimitedNameFeatureService(
         apiService = scope.get<StreamUnlimitedApiService>())
    }
}
