/*
 * Koin definition that builds the connection feature service from the NSD scan service in scope,
 * plus a client from createOkHttpClient, which is called on every invoke with timeout = 5L.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.StreamUnlimitedConnectionFeatureService
import com.mitedex.connect.domain.services.NsdScanService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StreamUnlimitedConnectionFeatureServiceDefinition : Function2<Scope, DefinitionParameters, StreamUnlimitedConnectionFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StreamUnlimitedConnectionFeatureService {
	 // Named arguments keep each dependency tied to its parameter whatever the constructor order,
	 // and the trailing comma lets another argument be added cleanly.
	 return StreamUnlimitedConnectionFeatureService(
         nsdScanService = scope.get<NsdScanService>(),
         // First client option left at its default, only the timeout is set
         httpClient = createOkHttpClient(timeout = 5L),
      )
    }
}
