/*
 * Koin definition for the network-connection feature service, which takes only the NsdScanService;
 * unlike the connection definition, it is given no HTTP client.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.StreamUnlimitedNetworkConnectionFeatureService
import com.mitedex.connect.domain.services.NsdScanService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StreamUnlimitedNetworkConnectionFeatureServiceDefinition : Function2<Scope, DefinitionParameters, StreamUnlimitedNetworkConnectionFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StreamUnlimitedNetworkConnectionFeatureService {
	 // scope.get resolves NsdScanService by type and throws when no definition for it exists.
	 return StreamUnlimitedNetworkConnectionFeatureService(
         nsdScanService = scope.get<NsdScanService>())
    }
}
