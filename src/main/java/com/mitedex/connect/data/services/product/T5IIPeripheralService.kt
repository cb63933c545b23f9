/*
 * Assembles one product-level peripheral service out of six feature services. Kotlin delegation
 * forwards each feature interface it implements to the matching constructor argument, so one
 * object serves connection, device information, name, EQ, DFU and passthrough calls. The
 * connection service is the shared hub: the init block hands that same instance to the
 * device-information, EQ and passthrough services. Only connect is overridden, so the name service
 * learns the device before the connection service is asked to connect.
 */
package com.mitedex.connect.data.services.product

import com.mitedex.connect.data.services.feature.GaiaEqFeatureService
import com.mitedex.connect.data.services.feature.GaiaPassthroughFeatureService
import com.mitedex.connect.data.services.feature.GaiaV3DfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome

class T5IIPeripheralService constructor(
    private val connectionService : RxConnectionFeatureService,
    private val deviceInfoFeatureService : RxDeviceInformationFeatureService,
    private val nameFeatureService : LocalNameFeatureService,
    private val eqFeatureService: GaiaEqFeatureService,
    private val dfuPeripheralService: GaiaV3DfuFeatureService,
    private val passthroughPeripheralService: GaiaPassthroughFeatureService
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    DeviceInformationFeatureService by deviceInfoFeatureService,
    NameFeatureService by nameFeatureService,
    EqFeatureService by eqFeatureService,
    DfuFeatureService by dfuPeripheralService,
    PassthroughFeatureService by passthroughPeripheralService{

    /**
     * Runs once during construction, after the constructor properties are set, so these three
     * delegates are bound to the connection service before any call can reach them through this
     * object.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        eqFeatureService.initWithConnectionService(connectionService)
        passthroughPeripheralService.initWithConnectionService(connectionService)

    }

    // Intercepts connect call in order to set the connected device at the feature level
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        // Runs before connect is awaited and whatever Outcome connect returns, so the name service
        // keeps this device even when the connection attempt fails.
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }
}
