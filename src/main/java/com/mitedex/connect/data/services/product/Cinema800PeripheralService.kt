/*
 * Builds one peripheral service for a product out of separate feature services and forwards most
 * interface calls to them through Kotlin class delegation. Two connections are in play: an Rx
 * connection used for onboarding and the network connection feature, and a STREAM unlimited
 * connection used by device information, name and Alexa. The init block binds each feature service
 * to one of those connections when the object is built. Onboarding calls go straight to the Rx
 * services, and network status is read through whichever connection currently reports Connected.
 */
package com.mitedex.connect.data.services.product

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedAmazonAlexaFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedConnectionFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNameFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNetworkConnectionFeatureService
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.OnboardingConnectionFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome

/**
 * Calls on the delegated interfaces go straight to the matching constructor argument.
 * OnboardingConnectionFeatureService has no delegate and is implemented by the overrides below.
 */
class Cinema800PeripheralService(
    private val connectionService: StreamUnlimitedConnectionFeatureService,
    private val onboardingConnectionService: RxConnectionFeatureService,
    private val onboardingDeviceInfoService: RxDeviceInformationFeatureService,
    private val deviceInfoService: StreamUnlimitedDeviceInformationFeatureService,
    private val nameService: StreamUnlimitedNameFeatureService,
    private val networkConnectionService: StreamUnlimitedNetworkConnectionFeatureService,
    private val amazonAlexaService: StreamUnlimitedAmazonAlexaFeatureService,
    private val streamApi: StreamUnlimitedApiService,
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    OnboardingConnectionFeatureService,
    DeviceInformationFeatureService by deviceInfoService,
    NameFeatureService by nameService,
    NetworkConnectionFeatureService by networkConnectionService,
    AmazonAlexaFeatureService by amazonAlexaService {

    /**
     * The wiring runs once, at construction, so every delegated call already has its connection.
     * The network connection service is bound to the onboarding connection, not to
     * connectionService.
     */
    init {
        // Init Onboarding Services
        onboardingDeviceInfoService.initWithConnectionService(onboardingConnectionService)

        // Init Network Connection Service
        networkConnectionService.initWithConnectionService(onboardingConnectionService)

        // Init Connected Services
        deviceInfoService.initWithConnectionService(connectionService)
        nameService.initWithConnectionService(connectionService)
        amazonAlexaService.initWithConnectionService(connectionService)
    }

    // region OnboardingConnectionFeatureService
    override suspend fun connectForOnboarding(device: MitedexProduct): Outcome<Unit> {
        // This goes through the onboarding connection, separate from the connect inherited from
        // connectionService.
        return onboardingConnectionService.connect(device)
    }

    override suspend fun disconnectForOnboarding(): Outcome<Unit> {
        return onboardingConnectionService.disconnect()
    }

    /**
     * Reads device information over the onboarding connection, so it depends on
     * connectForOnboarding having connected to the device.
     */
    override suspend fun getDeviceInformationForOnboarding(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
        return onboardingDeviceInfoService.getDeviceInformation(device)
    }
    // endregion OnboardingConnectionFeatureService

    // region NetworkConnectionFeatureService
    override suspend fun getNetworkConnectionStatus(): Outcome<NetworkConnectionStatus> {
        // Each branch value is compared with Connected by equality, and the first match wins. If
        // both connections report Connected, the onboarding branch is taken. If neither does, the
        // result is the error.
        return when (MitedexConnectionState.Connected) {
            // The network connection service is initialized
            // with the onboarding connection service so the
            // apis vary slightly from the STREAM unlimited
            // connection service.
            onboardingConnectionService.connectionState ->
                networkConnectionService.getNetworkConnectionStatus()

            // networkConnectionService cannot serve this case because it is bound to the
            // onboarding connection. The API is queried directly at the STREAM unlimited
            // connection's current device IP instead.
            connectionService.connectionState ->
                streamApi.getNetworkInfo(connectionService.currentDeviceIp)

            else -> Outcome.Error("Not Connected")
        }
    }
    // endregion NetworkConnectionFeatureService
}
