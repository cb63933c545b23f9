/*
 * Stands in for a real peripheral by combining per-feature mock services. Kotlin `by` delegation
 * supplies the feature interfaces, and explicit overrides forward the same calls to the same
 * instances; explicit overrides take precedence over the delegated members. Role, position,
 * network and Alexa calls are answered here with canned results, and the network and Alexa ones
 * suspend for a fixed delay before returning Ok. `connect` must run before `getName`, because the
 * name comes from the product that `connect` records.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.ANCStates
import com.mitedex.connect.domain.models.RenteniaAudioInfo
import com.mitedex.connect.domain.models.ChanelInformation
import com.mitedex.connect.domain.models.DeviceEqResponse
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexDeviceRole
import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.Sidekicks
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceBLEFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.feature.EqChange
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.mitedex.connect.domain.services.feature.NetworkConnectionFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkConnectionType
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.mitedex.connect.domain.services.feature.PositionFeatureService
import com.mitedex.connect.domain.services.feature.RoleFeatureService
import com.mitedex.connect.domain.services.feature.WifiEncryption
import com.mitedex.connect.domain.services.feature.WifiNetwork
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.scan.ScanRecord
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

/**
 * Each collaborator defaults to a new mock built per MockPeripheralService. A caller may pass its
 * own instance instead, and both delegation and forwarding will then use it.
 */
class MockPeripheralService(
    private val connectionService: MockConnectionService = MockConnectionService(),
    private val gattPeripheralService: MockDeviceInformationPeripheralService = MockDeviceInformationPeripheralService(),
    private val gattBlePeripheralService: MockDeviceBLEInformationPeripheralService = MockDeviceBLEInformationPeripheralService(),
    private val eqPeripheralService: MockEqFeatureService = MockEqFeatureService(),
    private val dfuPeripheralService: MockDfuFeatureService = MockDfuFeatureService(),
    private val passthroughPeripheralService: MockPassthroughFeatureService = MockPassthroughFeatureService(),
    private val ancService: MockANCService = MockANCService(),
    private val interactionsService: MockInteractionsService = MockInteractionsService(),
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    DeviceInformationFeatureService by gattPeripheralService,
    DeviceBLEFeatureService by gattBlePeripheralService,
    DfuFeatureService by dfuPeripheralService,
    EqFeatureService by eqPeripheralService,
    PassthroughFeatureService by passthroughPeripheralService,
    ANCFeatureService by ancService,
    InteractionsService by interactionsService,
    RoleFeatureService,
    PositionFeatureService, NetworkConnectionFeatureService, AmazonAlexaFeatureService {
    /**
     * Null until `connect` runs. It is assigned before the connection mock is called, so it stays
     * set even when that call returns an error, and `disconnect` never clears it.
     */
    var device: MitedexProduct? = null

    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        this.device = device
        return connectionService.connect(device)
    }

    /**
     * Returns Error(Unit) when no product has been recorded or when `nameOrProductName()` yields
     * null; otherwise it wraps that name in Ok.
     */
    override suspend fun getName(): Outcome<String> {
        return when (val n = device?.nameOrProductName()) {
            null -> Outcome.Error(Unit)
            else -> Outcome.Ok(n)
        }
    }

    /**
     * Accepts any name and reports success, but stores nothing, so `getName` keeps returning the
     * recorded product's name.
     */
    override suspend fun setName(name: String) = Outcome.Ok(Unit)

    /**
     * Ignores the scan record; every advertisement is reported as LEFT.
     */
    override fun getPosition(scanRecord: ScanRecord): MitedexDevicePosition = MitedexDevicePosition.LEFT

    /**
     * Maps every peripheral address to LEFT, and an empty peripheral list gives an empty map. The
     * reversal changes only the map's iteration order, since all values are equal.
     */
    override suspend fun getPeripheralPositions(mitedexProduct: MitedexProduct) =
        Outcome.Ok(
            mitedexProduct
                .peripherals
                .reversed()
                .associate { it.address to MitedexDevicePosition.LEFT }
        )

    /**
     * Ignores the scan record; every advertisement is reported as Primary.
     */
    override fun getRole(scanRecord: ScanRecord): MitedexDeviceRole {
        return MitedexDeviceRole.Primary
    }

    /**
     * Roles are assigned by index before reversing, so the first peripheral in the original list
     * is Primary and every other one is Secondary. For peripherals [A, B], the pairs
     * (A,Primary),(B,Secondary) reverse to give {B=Secondary, A=Primary}. With a duplicate address
     * [A, A], toMap keeps the last pair after reversal, so A maps to Primary.
     */
    override suspend fun getPeripheralRoles(mitedexProduct: MitedexProduct) =
        Outcome.Ok(
            mitedexProduct
                .peripherals
                .mapIndexed { index, it ->
                    it.address to if (index == 0) MitedexDeviceRole.Primary else MitedexDeviceRole.Secondary
                }
                .reversed()
                .toMap()
        )

    /**
     * Ignores the product and succeeds after one second, like the other network-connection calls
     * below.
     */
    override suspend fun connectForNetworkConnection(device: MitedexProduct): Outcome<Unit> {
        delay(1_000)
        return Outcome.Ok(Unit)
    }

    override suspend fun validateDeviceOnNetwork(device: MitedexProduct): Outcome<Unit> {
        delay(1_000)
        return Outcome.Ok(Unit)
    }

    override suspend fun disconnectForNetworkConnection(): Outcome<Unit> {
        delay(1_000)
        return Outcome.Ok(Unit)
    }

    /**
     * Always reports a wired connection after 100 ms, regardless of earlier connect or disconnect
     * calls.
     */
    override suspend fun getNetworkConnectionStatus(): Outcome<NetworkConnectionStatus> {
        delay(100)
        return Outcome.Ok(NetworkConnectionStatus.Connected(listOf(NetworkConnectionType.Wired)))
    }

    /**
     * After 500 ms, returns the same two networks every time: one secured with WPA_PSK and one
     * with no encryption, so both password paths can be exercised.
     */
    override suspend fun scanNetworks(): Outcome<List<WifiNetwork>> {
        delay(500)
        return Outcome.Ok(
            listOf(
                WifiNetwork(
                    "Test Encryption",
                    WifiEncryption.WPA_PSK,
                ),
                WifiNetwork(
                    "Test No Encryption",
                    WifiEncryption.None,
                ),
            ),
        )
    }

    /**
     * Neither the network nor the password is checked, so a wrong password still yields Ok after
     * one second.
     */
    override suspend fun connectDeviceToWifi(
        device: MitedexProduct,
        network: WifiNetwork,
        password: String,
    ): Outcome<Unit> {
        delay(1_000)
        return Outcome.Ok(Unit)
    }

    /**
     * Always Connected after 200 ms; `connectToAvs` and `disconnectFromAvs` do not change this
     * answer.
     */
    override suspend fun getAvsConnectionStatus(): Outcome<AmazonAlexaConnectionStatus> {
        delay(200)
        return Outcome.Ok(AmazonAlexaConnectionStatus.Connected)
    }

    override suspend fun connectToAvs(): Outcome<Unit> {
        delay(1_000)
        return Outcome.Ok(Unit)
    }

    override suspend fun disconnectFromAvs(): Outcome<Unit> {
        delay(200)
        return Outcome.Ok(Unit)
    }

    /**
     * The abort and begin calls both go to the same DFU mock, so the status stream from `beginDFU`
     * comes entirely from that instance.
     */
    override fun abortDFU() = dfuPeripheralService.abortDFU()
    override suspend fun beginDFU(
        device: MitedexProduct,
        file: File,
    ): Observable<PeripheralDfuStatus> {
        return dfuPeripheralService.beginDFU(device, file)
    }

    /**
     * Only the connection mock is told to disconnect; the recorded `device` is kept.
     */
    override suspend fun disconnect(): Outcome<Unit> = this.connectionService.disconnect()

    /**
     * Factory reset and sidekick fetching are served by the ANC mock rather than the connection or
     * device-information mocks.
     */
    override suspend fun factoryReset(): Outcome<Unit> = this.ancService.factoryReset()

    override suspend fun fetchSidekicks(): Outcome<Sidekicks> = this.ancService.fetchSidekicks()

    override suspend fun getAncLevel(): Outcome<Int> = this.ancService.getAncLevel()

    override suspend fun getAudioInfo(): Outcome<RenteniaAudioInfo> = this.ancService.getAudioInfo()

    /**
     * Raw BLE reads and writes, channel information and EQ data all go to the BLE mock. The
     * equalizer itself is read and written through the separate EQ mock, so the two can report
     * different EQ state.
     */
    override suspend fun getBLEInformation(
        characteristicUUID: UUID,
        serviceUUID: UUID,
    ): Outcome<Single<ByteArray>> =
        this.gattBlePeripheralService.getBLEInformation(characteristicUUID, serviceUUID)

    /**
     * Battery values, both one-off and streamed, come from the device-information mock, as does
     * device information.
     */
    override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> =
        this.gattPeripheralService.getBatteries()

    override suspend fun getChanelInformation(): Outcome<List<ChanelInformation>> =
        this.gattBlePeripheralService.getChanelInformation()

    /**
     * The getter reads the connection mock on every access, so it reflects that mock's current
     * state rather than a copy taken at construction.
     */
    override val connectionState: MitedexConnectionState get() =
        this.connectionService.connectionState

    override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> =
        this.gattPeripheralService.getDeviceInformation(device)

    /**
     * `getEq`, `setEq` and `subscribeToEq` share one EQ mock, which owns the equalizer state they
     * report.
     */
    override suspend fun getEq(): Outcome<MitedexEqualizer> = this.eqPeripheralService.getEq()

    override suspend fun getEqData(): Outcome<List<DeviceEqResponse>> =
        this.gattBlePeripheralService.getEqData()

    /**
     * The return types are inferred from the passthrough mock, so they follow that mock's
     * signatures.
     */
    override suspend fun getPassthroughEnabled() =
        this.passthroughPeripheralService.getPassthroughEnabled()

    override suspend fun getPassthroughMode() = this.passthroughPeripheralService.getPassthroughMode()

    /**
     * The stream comes straight from the connection mock; this class emits nothing itself.
     */
    override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> =
        this.connectionService.observeConnectionStateChanges()

    override suspend fun sendBLEInformation(
        characteristicUUID: UUID,
        serviceUUID: UUID,
        packet: ByteArray,
    ): Outcome<Boolean> =
        this.gattBlePeripheralService.sendBLEInformation(characteristicUUID, serviceUUID, packet)

    /**
     * ANC level and state, call transparency, and every transparency setting are forwarded
     * unchanged to the ANC mock, which also backs `subscribeToAnc`.
     */
    override suspend fun setAncLevel(level: Int): Outcome<Unit> = this.ancService.setAncLevel(level)

    override suspend fun setAncState(isEnabled: Boolean): Outcome<Unit> =
        this.ancService.setAncState(isEnabled)

    override suspend fun setCallTransparency(isEnabled: Boolean): Outcome<Unit> =
        this.ancService.setCallTransparency(isEnabled)

    /**
     * Returns whatever equalizer the EQ mock reports for the given change, which is not
     * necessarily the `eq` argument.
     */
    override suspend fun setEq(
        eq: MitedexEqualizer,
        change: EqChange,
    ): Outcome<MitedexEqualizer> = this.eqPeripheralService.setEq(eq, change)

    override suspend fun setPassthroughEnabled(isEnabled: Boolean) =
        this.passthroughPeripheralService.setPassthroughEnabled(isEnabled)

    override suspend fun setPassthroughMode(mode: MitedexPassthrough) =
        this.passthroughPeripheralService.setPassthroughMode(mode)

    override suspend fun setTransparencyLevel(volume: Int): Outcome<Unit> =
        this.ancService.setTransparencyLevel(volume)

    override suspend fun setTransparencyPause(isEnabled: Boolean): Outcome<Unit> =
        this.ancService.setTransparencyPause(isEnabled)

    override suspend fun setTransparencyState(isEnabled: Boolean): Outcome<Unit> =
        this.ancService.setTransparencyState(isEnabled)

    /**
     * Not a suspend function, unlike the battery and EQ subscriptions, so the flow can be obtained
     * outside a coroutine.
     */
    override fun subscribeToAnc(): Flow<ANCStates> = this.ancService.subscribeToAnc()

    override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> =
        this.gattPeripheralService.subscribeToBatteryLevels()

    override suspend fun subscribeToEq(): Flow<MitedexEqualizer> = this.eqPeripheralService.subscribeToEq()

    /**
     * The address is passed through unchanged to the connection mock, without checking it against
     * the recorded product.
     */
    override fun unpairDevice(address: String) = this.connectionService.unpairDevice(address)
}
