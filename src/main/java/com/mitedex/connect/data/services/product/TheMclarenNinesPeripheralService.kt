/*
 * Combines five feature services into one peripheral service, forwarding each feature interface's
 * calls to the matching constructor argument through Kotlin class delegation. Construction passes
 * the same connection service to the other four, so they all share a single connection. Only
 * connect is written out by hand, and it gives the device to the name service before connecting.
 * DFU calls go to the Gaia implementation.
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

class TheMclarenNinesPeripheralService(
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
     * Runs during construction, so the four services receive the connection service before the
     * object can serve any delegated call.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        dfuFeatureService.initWithConnectionService(connectionService)
        deviceBleInfoFeatureService.initWithConnectionService(connectionService)
        nameFeatureService.initWithConnectionService(connectionService)
    }

    /**
     * An explicit member replaces any delegated connect with this signature. The device is set on
     * the name service first and stays set even when the returned Outcome reports a failure.
     */
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        nameFeatureService.setConnectedDevice(device = device)
        return connectionService.connect(device = device)
    }
}
