/*
 * Builds the Cinema700 peripheral service on two separate connections: a StreamUnlimited
 * connection for normal use and an Rx connection used only for onboarding. Most feature interfaces
 * are delegated straight to StreamUnlimited services, while OnboardingConnectionFeatureService is
 * implemented by hand here. The init block binds each feature service to one of the two
 * connections. getNetworkConnectionStatus chooses its data source by checking which connection
 * currently reports Connected.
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

class Cinema700PeripheralService(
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
     * The onboarding device information and network connection services are bound to the
     * onboarding connection. Device information, name and Alexa are bound to the main connection.
     * Swapping any pairing here would tie that feature to the other link.
     */
    init {
        onboardingDeviceInfoService.initWithConnectionService(this.onboardingConnectionService)
        networkConnectionService.initWithConnectionService(this.onboardingConnectionService)
        deviceInfoService.initWithConnectionService(this.connectionService)
        nameService.initWithConnectionService(this.connectionService)
        amazonAlexaService.initWithConnectionService(this.connectionService)
    }

    override suspend fun getNetworkConnectionStatus(): Outcome<NetworkConnectionStatus> {
        // With a constant subject, the when compares Connected against each branch condition in
        // order. If both connections report Connected, the onboarding branch therefore wins.
        return when (MitedexConnectionState.Connected) {
            onboardingConnectionService.connectionState -> networkConnectionService.getNetworkConnectionStatus()
            // Reached only when the onboarding connection is not Connected and the main one is.
            // The status then comes from the HTTP-style API, using the main connection's
            // currentDeviceIp. If neither connection is Connected, the else branch returns an
            // Error without calling anything.
            connectionService.connectionState -> streamApi.getNetworkInfo(connectionService.currentDeviceIp)
            else -> Outcome.Error("Not Connected")
        }
    }

    /**
     * Opens only the main StreamUnlimited connection. Unlike Cinema600, it sets no device on the
     * name service, because that service was already bound to this connection in init.
     */
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        return connectionService.connect(device)
    }

    /**
     * Onboarding goes over the Rx connection, the same one the network connection and onboarding
     * device information services were bound to.
     */
    override suspend fun connectForOnboarding(device: MitedexProduct): Outcome<Unit> {
        return onboardingConnectionService.connect(device)
    }

    /**
     * Closes only the onboarding connection and leaves the main connection's state untouched.
     */
    override suspend fun disconnectForOnboarding(): Outcome<Unit> {
        return onboardingConnectionService.disconnect()
    }

    /**
     * Reads device information over the onboarding connection. The class's delegated device
     * information calls go to deviceInfoService on the main connection instead.
     */
    override suspend fun getDeviceInformationForOnboarding(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
        return onboardingDeviceInfoService.getDeviceInformation(device)
    }

}
