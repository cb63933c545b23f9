/*
 * Exposes one product as a single peripheral service by implementing six interfaces and passing
 * every call to one of five injected feature services. The init block hands the same
 * RxConnectionFeatureService to the other four delegates, so they all work over one connection,
 * and this wiring is done before any method can be called. Connection state, connect, disconnect,
 * unpair and state observation go straight to that connection service. DFU, BLE,
 * device-information and name calls each go to their own delegate. Only connect touches two
 * delegates: it records the device with the name service first, then connects.
 */
package com.mitedex.connect.data.services.product

import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.domain.models.ChanelInformation
import com.mitedex.connect.domain.models.DeviceEqResponse
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceBLEFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Firmware updates for this product go through a GaiaDfuFeatureService; the other four constructor
 * parameters are the connection, information, BLE and name delegates.
 */
class TheSevensPeripheralService(
    private val dfuFeatureService: GaiaDfuFeatureService,
    private val connectionService: RxConnectionFeatureService,
    private val deviceInfoFeatureService: RxDeviceInformationFeatureService,
    private val deviceBleInfoFeatureService: RxDeviceBLEInformationFeatureService,
    private val nameFeatureService: LocalNameFeatureService,
) :
    MitedexPeripheralService,
    DeviceInformationFeatureService,
    ConnectionFeatureService,
    DeviceBLEFeatureService,
    DfuFeatureService,
    NameFeatureService {

    /**
     * Runs once at construction, so each delegate already holds this instance's connectionService
     * before any override below can be reached.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        dfuFeatureService.initWithConnectionService(connectionService)
        deviceBleInfoFeatureService.initWithConnectionService(connectionService)
        nameFeatureService.initWithConnectionService(connectionService)
    }

    //region BaseService
    override val connectionState: MitedexConnectionState get() {
        // Read from connectionService on every access with nothing cached, so it shows that
        // service's current value.
        return connectionService.connectionState
    }
    //endregion

    //region DeviceInformationFeatureService
    override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
        return deviceInfoFeatureService.getDeviceInformation(device)
    }
    override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> {
        return deviceInfoFeatureService.getBatteries()
    }
    override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> {
        return deviceInfoFeatureService.subscribeToBatteryLevels()
    }
    //endregion

    //region ConnectionFeatureService
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        // The name service is handed the device before the connection attempt, and nothing here
        // resets it if the returned Outcome is a failure.
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }
    override suspend fun disconnect(): Outcome<Unit> {
        return connectionService.disconnect()
    }
    override fun unpairDevice(address: String) {
        connectionService.unpairDevice(address)
    }
    /**
     * Connection state changes come as an RxJava Observable from the shared connection service,
     * while battery levels above come as a coroutine Flow.
     */
    override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> {
        return connectionService.observeConnectionStateChanges()
    }
    //endregion

    //region DfuFeatureService
    override suspend fun beginDFU(device: MitedexProduct, file: File): Observable<PeripheralDfuStatus> {
        // Progress arrives as an Observable of PeripheralDfuStatus from the Gaia delegate;
        // abortDFU below calls that same delegate instance.
        return dfuFeatureService.beginDFU(device, file)
    }
    override  fun abortDFU() {
        dfuFeatureService.abortDFU()
    }
    //endregion

    //region DeviceBLEFeatureService
    override suspend fun sendBLEInformation(characteristicUUID: UUID, serviceUUID: UUID, packet: ByteArray): Outcome<Boolean> {
        return deviceBleInfoFeatureService.sendBLEInformation(characteristicUUID, serviceUUID, packet)
    }
    override suspend fun getEqData(): Outcome<List<DeviceEqResponse>> {
        return deviceBleInfoFeatureService.getEqData()
    }
    override suspend fun getChanelInformation(): Outcome<List<ChanelInformation>> {
       return deviceBleInfoFeatureService.getChanelInformation()
    }
    override suspend fun getBLEInformation(characteristicUUID: UUID, serviceUUID: UUID): Outcome<Single<ByteArray>> {
        // The Outcome wraps a Single, so once it is unwrapped the caller still has to subscribe to
        // it to receive the bytes read from the given service and characteristic.
        return deviceBleInfoFeatureService.getBLEInformation(characteristicUUID, serviceUUID)
    }
    //endregion

    //region NameFeatureService
    override suspend fun setName(name: String): Outcome<Unit> {
        // setName and getName use the LocalNameFeatureService that connect passes the device to.
        return nameFeatureService.setName(name)
    }
    override suspend fun getName(): Outcome<String> {
        return nameFeatureService.getName()
    }
    //endregion
}
