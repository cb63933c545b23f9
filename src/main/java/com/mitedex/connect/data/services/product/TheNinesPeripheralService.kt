/*
 * Builds one peripheral service out of five feature services, passing the connection, device
 * information, BLE information, name and DFU interfaces through to them with Kotlin delegation.
 * The constructor gives the single connection service to the other four, so they all work over the
 * same instance. Only connect is replaced, so the name service is told about the device first.
 */
package com.mitedex.connect.data.services.product

import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceBLEFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome

/**
 * The DFU interface here is backed by a GaiaDfuFeatureService.
 */
class TheNinesPeripheralService(
    private val dfuFeatureService: GaiaDfuFeatureService,
    private val connectionService: RxConnectionFeatureService,
    private val deviceInfoFeatureService: RxDeviceInformationFeatureService,
    private val deviceBleInfoFeatureService: RxDeviceBLEInformationFeatureService,
    private val nameFeatureService: LocalNameFeatureService,
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    DeviceInformationFeatureService by deviceInfoFeatureService,
    DeviceBLEFeatureService by deviceBleInfoFeatureService,
    NameFeatureService by nameFeatureService,
    DfuFeatureService by dfuFeatureService {

    /**
     * Executes as part of construction, so every feature service is tied to the connection service
     * before any delegated method can be reached through this object.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        dfuFeatureService.initWithConnectionService(connectionService)
        deviceBleInfoFeatureService.initWithConnectionService(connectionService)
        nameFeatureService.initWithConnectionService(connectionService)
    }

    /**
     * The name service receives the device before the connection attempt, whether or not it
     * succeeds. The Outcome from the connection service is passed back as is.
     */
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }
}
