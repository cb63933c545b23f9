/*
 * Gives Koin a definition function that returns a Cinema800PeripheralService wired with eight
 * services taken from the resolving scope. It resolves the same set of types as the Cinema700 and
 * Cinema1200 definitions. The Rx connection and device-information services go into the onboarding
 * arguments, while StreamUnlimited ones fill the remaining feature slots and the stream API.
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
import com.mitedex.connect.data.services.product.Cinema800PeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object Cinema800PeripheralDefinition : (Scope, DefinitionParameters) -> Cinema800PeripheralService {
    /**
     * Arguments are named, so their order here does not bind them to constructor positions.
     * parametersHolder goes unused, and any unresolvable type throws from scope.get.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): Cinema800PeripheralService {
        return Cinema800PeripheralService(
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
