/*
 * Combines five feature services into the peripheral service for one product, forwarding
 * connection, device information, BLE device information, name and DFU calls to the matching
 * constructor argument through Kotlin delegation. The connection service is shared, because the
 * init block passes that same instance to the other four services. The name service is tied to the
 * connection in two ways: it is bound at construction and given the device on each connect call.
 * Because connect is the only override, every other feature call goes straight to its delegate.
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

class TheAustinPeripheralService constructor(
    private val dfuFeatureService : ActionTechnologyDfuFeatureService,
    private val connectionService : RxConnectionFeatureService,
    private val deviceInfoFeatureService : RxDeviceInformationFeatureService,
    private val deviceBleInfoFeatureService : RxDeviceBLEInformationFeatureService,
    private val nameFeatureService : LocalNameFeatureService
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    DeviceInformationFeatureService by deviceInfoFeatureService,
    DeviceBLEFeatureService by deviceBleInfoFeatureService,
    NameFeatureService by nameFeatureService,
    DfuFeatureService by dfuFeatureService {
    /**
     * Runs once during construction, so each of the four other delegates already holds the
     * connection service before any call reaches it through this object.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        dfuFeatureService.initWithConnectionService(connectionService)
        deviceBleInfoFeatureService.initWithConnectionService(connectionService)
        nameFeatureService.initWithConnectionService(connectionService)
    }

    // Intercepts connect call in order to set the connected device at the feature level
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        // Called before connect and kept whatever Outcome connect returns, so after a failed
        // connect the name service still holds this device.
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }
}
