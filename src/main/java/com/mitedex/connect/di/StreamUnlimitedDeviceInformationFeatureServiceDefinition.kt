/*
 * Koin definition that builds the device-information feature service only from the
 * StreamUnlimitedApiService resolved in the same scope, ignoring the definition parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.data.services.feature.StreamUnlimitedDeviceInformationFeatureService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StreamUnlimitedDeviceInformationFeatureServiceDefinition : Function2<Scope, DefinitionParameters, StreamUnlimitedDeviceInformationFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StreamUnlimitedDeviceInformationFeatureService {
	 // Passed by name as apiService; scope.get throws if StreamUnlimitedApiService has no
	 // definition.
	 return StreamUnlimitedDeviceInformationFeatureService(
         apiService = scope.get<StreamUnlimitedApiService>())
    }
}
