/*
 * Exposes one Cinema1200 object through the peripheral interface and six feature interfaces,
 * passing each call unchanged to one of eight injected services. Two connections run side by side:
 * an Rx-based onboarding connection and a StreamUnlimited connection. At construction, each
 * feature service is bound to one of these connections. The onboarding device-info and
 * network-connection services use the onboarding link, while device info, name and Alexa use the
 * main link. Only the network-status query adds logic of its own, choosing its path by which
 * connection reports Connected.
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
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.OnboardingConnectionFeatureService
import com.mitedex.connect.domain.services.feature.WifiNetwork
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow

class Cinema1200PeripheralService(
    private val connectionService: StreamUnlimitedConnectionFeatureService,
    private val onboardingConnectionService: RxConnectionFeatureService,
    private val onboardingDeviceInfoService: RxDeviceInformationFeatureService,
    private val deviceInfoService: StreamUnlimitedDeviceInformationFeatureService,
    private val nameService: StreamUnlimitedNameFeatureService,
    private val networkConnectionService: StreamUnlimitedNetworkConnectionFeatureService,
    private val amazonAlexaService: StreamUnlimitedAmazonAlexaFeatureService,
    private val streamApi: StreamUnlimitedApiService
) : MitedexPeripheralService,
    ConnectionFeatureService,
    OnboardingConnectionFeatureService,
    DeviceInformationFeatureService,
    NameFeatureService,
    NetworkConnectionFeatureService,
    AmazonAlexaFeatureService {

    /**
     * This runs during construction, so every feature service is bound before any method here can
     * call it. The choice of connection is fixed here, not made per call: the onboarding pair
     * shares the Rx connection, and device info, name and Alexa share the StreamUnlimited one.
     */
    init {
        onboardingDeviceInfoService.initWithConnectionService(onboardingConnectionService)
        networkConnectionService.initWithConnectionService(onboardingConnectionService)
        deviceInfoService.initWithConnectionService(connectionService)
        nameService.initWithConnectionService(connectionService)
        amazonAlexaService.initWithConnectionService(connectionService)
    }

    // Prefers the onboarding connection; otherwise asks the connected device's API directly.
    override suspend fun getNetworkConnectionStatus(): Outcome<NetworkConnectionStatus> {
        // The subject is the constant Connected and each branch tests one connection's current
        // state, so the first connection that is Connected picks the branch. Branches are checked
        // in order, so when both links are Connected the onboarding path wins.
        return when (MitedexConnectionState.Connected) {
            onboardingConnectionService.connectionState -> {
                networkConnectionService.getNetworkConnectionStatus()
            }
            connectionService.connectionState -> {
                // This branch runs only when onboarding is not Connected but the main link is. It
                // queries the device's API at the main connection's current IP and returns that
                // Outcome as it is.
                streamApi.getNetworkInfo(connectionService.currentDeviceIp)
            }
            else -> {
                // Any other case, such as both links Disconnected, ends here and returns an error
                // Outcome instead of throwing.
                Outcome.Error("Not Connected")
            }
        }
    }

    /**
     * The onboarding connect and disconnect pair drives the Rx connection that init bound to the
     * onboarding device-info and network-connection services.
     */
    override suspend fun connectForOnboarding(device: MitedexProduct): Outcome<Unit> =
        onboardingConnectionService.connect(device)

    override suspend fun disconnectForOnboarding(): Outcome<Unit> =
        onboardingConnectionService.disconnect()

    override suspend fun getDeviceInformationForOnboarding(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> =
        onboardingDeviceInfoService.getDeviceInformation(device)

    override suspend fun connect(device: MitedexProduct): Outcome<Unit> =
        connectionService.connect(device)

    override suspend fun connectDeviceToWifi(device: MitedexProduct, network: WifiNetwork, password: String): Outcome<Unit> =
        networkConnectionService.connectDeviceToWifi(device, network, password)

    override suspend fun connectForNetworkConnection(device: MitedexProduct): Outcome<Unit> =
        networkConnectionService.connectForNetworkConnection(device)

    override suspend fun connectToAvs(): Outcome<Unit> =
        amazonAlexaService.connectToAvs()

    override suspend fun disconnect(): Outcome<Unit> =
        connectionService.disconnect()

    override suspend fun disconnectForNetworkConnection(): Outcome<Unit> =
        networkConnectionService.disconnectForNetworkConnection()

    override suspend fun disconnectFromAvs(): Outcome<Unit> =
        amazonAlexaService.disconnectFromAvs()

    override suspend fun getAvsConnectionStatus(): Outcome<AmazonAlexaConnectionStatus> =
        amazonAlexaService.getAvsConnectionStatus()

    override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> =
        deviceInfoService.getBatteries()

    /**
     * This reflects only the main connection. While only the onboarding link is up it can read as
     * not Connected, even though network status still resolves through the onboarding branch.
     */
    override val connectionState: MitedexConnectionState
        get() = connectionService.connectionState

    override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> =
        deviceInfoService.getDeviceInformation(device)

    override suspend fun getName(): Outcome<String> =
        nameService.getName()

    /**
     * State changes here come from the main connection alone; changes on the onboarding link are
     * not emitted.
     */
    override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> =
        connectionService.observeConnectionStateChanges()

    override suspend fun scanNetworks(): Outcome<List<WifiNetwork>> =
        networkConnectionService.scanNetworks()

    override suspend fun setName(name: String): Outcome<Unit> =
        nameService.setName(name)

    override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> =
        deviceInfoService.subscribeToBatteryLevels()

    /**
     * Unlike the other calls, this one does not suspend and returns no Outcome; it hands the
     * address straight to the main connection service.
     */
    override fun unpairDevice(address: String) {
        connectionService.unpairDevice(address)
    }

    override suspend fun validateDeviceOnNetwork(device: MitedexProduct): Outcome<Unit> =
        networkConnectionService.validateDeviceOnNetwork(device)
}
