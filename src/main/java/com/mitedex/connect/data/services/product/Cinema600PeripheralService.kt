/*
 * Builds the Cinema600 peripheral service by handing each feature interface to its own feature
 * service object. One RxConnectionFeatureService instance is shared by all of them: the init block
 * gives it to the device information, DFU and BLE information services. connect records the device
 * on the local name service before it opens that shared connection.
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

class Cinema600PeripheralService(
    private val connectionService: RxConnectionFeatureService,
    private val deviceInfoFeatureService: RxDeviceInformationFeatureService,
    private val nameFeatureService: LocalNameFeatureService,
    private val deviceBleInfoFeatureService: RxDeviceBLEInformationFeatureService,
    private val dfuPeripheralService: ActionTechnologyDfuFeatureService,
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    DeviceInformationFeatureService by deviceInfoFeatureService,
    NameFeatureService by nameFeatureService,
    DeviceBLEFeatureService by deviceBleInfoFeatureService,
    DfuFeatureService by dfuPeripheralService {

    /**
     * Runs once during construction, so these three services are bound to the same connection
     * object before any delegated call can reach them. The name service is not bound here; it only
     * learns about the device through connect.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(this.connectionService)
        dfuPeripheralService.initWithConnectionService(this.connectionService)
        deviceBleInfoFeatureService.initWithConnectionService(this.connectionService)
    }

    // Override connect to set connected device
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        // The name service is updated before the connection attempt. This method does not undo
        // that update, so the device stays recorded even when the returned Outcome is an error.
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }

    // All other methods are delegated automatically via "by"
}
