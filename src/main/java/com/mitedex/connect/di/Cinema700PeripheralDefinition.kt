/*
 * Gives Koin a function that constructs a Cinema700PeripheralService, pulling each of its eight
 * dependencies from the scope doing the resolving. StreamUnlimited feature services back
 * connection, device information, name, network connection and Amazon Alexa. Rx connection and
 * device-information services fill the two onboarding slots, and StreamUnlimitedApiService is
 * passed as streamApi.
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
import com.mitedex.connect.data.services.product.Cinema700PeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object Cinema700PeripheralDefinition : (Scope, DefinitionParameters) -> Cinema700PeripheralService {
    /**
     * Injection parameters are ignored, so the result depends only on what the scope holds. A
     * missing registration for any of the eight types makes scope.get throw before the constructor
     * runs.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): Cinema700PeripheralService {
        return Cinema700PeripheralService(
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
