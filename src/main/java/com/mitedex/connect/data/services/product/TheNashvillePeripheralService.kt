/*
 * Combines five injected feature services into one peripheral service, forwarding the connection,
 * device information, BLE information, name and DFU interfaces to them by Kotlin delegation.
 * Construction hands the one connection service to the other four, so all of them share it.
 * Connect is overridden so that the name service learns the device first.
 */
package com.mitedex.connect.data.services.product

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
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
 * DFU calls are forwarded to an ActionTechnologyDfuFeatureService.
 */
class TheNashvillePeripheralService(
    private val dfuFeatureService: ActionTechnologyDfuFeatureService,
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
     * Runs during construction, so this wiring is done before this object can forward any call to
     * the feature services.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        dfuFeatureService.initWithConnectionService(connectionService)
        deviceBleInfoFeatureService.initWithConnectionService(connectionService)
        nameFeatureService.initWithConnectionService(connectionService)
    }

    /**
     * Stores the device in the name service before connecting, whatever the outcome. A failed
     * connect leaves that device stored, and its Outcome is returned unchanged.
     */
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }
}
