/*
 * Gives Koin a function that builds a Cinema1200PeripheralService from eight collaborators looked
 * up in the calling scope. The object itself is the (Scope, DefinitionParameters) function, so it
 * can be registered directly as a definition. Connection and device information are each fetched
 * twice: once as a StreamUnlimited feature service, and once as an Rx feature service for the
 * onboarding arguments.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedAmazonAlexaFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedConnectionFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNameFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNetworkConnectionFeatureService
import com.mitedex.connect.data.services.product.Cinema1200PeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object Cinema1200PeripheralDefinition : (Scope, DefinitionParameters) -> Cinema1200PeripheralService {
    /**
     * parametersHolder is never read, so values passed at injection time change nothing. Every
     * type fetched below must already be registered, because scope.get throws when no definition
     * matches and the service is then not built.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): Cinema1200PeripheralService {
        return Cinema1200PeripheralService(
            connectionService = scope.get<StreamUnlimitedConnectionFeatureService>(),
            onboardingConnectionService = scope.get<RxConnectionFeatureService>(),
            onboardingDeviceInfoService = scope.get<RxDeviceInformationFeatureService>(),
            deviceInfoService = scope.get<StreamUnlimitedDeviceInformationFeatureService>(),
            nameService = scope.get<StreamUnlimitedNameFeatureService>(),
            networkConnectionService = scope.get<StreamUnlimitedNetworkConnectionFeatureService>(),
            amazonAlexaService = scope.get<StreamUnlimitedAmazonAlexaFeatureService>(),
            streamApi = scope.get<StreamUnlimitedApiService>()
        )
    }
}
