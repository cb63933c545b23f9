/*
 * Builds the peripheral service for one product by delegating each implemented feature interface
 * to a constructor argument, so one object exposes connection, device information, name, DFU, EQ,
 * role and position behaviour. Role and position calls both go to the same
 * rolePositionPeripheralService instance, so any state it holds is shared between the two
 * interfaces. The init block gives the device-information, EQ and DFU services the same connection
 * service that ConnectionFeatureService is delegated to. connect is the single override: it
 * records the device on the name service, then hands off to the connection service.
 */
package com.mitedex.connect.data.services.product

import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import com.mitedex.connect.data.services.feature.GaiaEqFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.T5RolePositionFeatureService
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.mitedex.connect.domain.services.feature.PositionFeatureService
import com.mitedex.connect.domain.services.feature.RoleFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.milania.oskit.utils.Outcome

class T5PeripheralService(
    private val connectionService: RxConnectionFeatureService,
    private val deviceInfoFeatureService: RxDeviceInformationFeatureService,
    private val eqFeatureService: GaiaEqFeatureService,
    private val dfuFeatureService: GaiaDfuFeatureService,
    private val nameFeatureService: LocalNameFeatureService,
    private val rolePositionPeripheralService: T5RolePositionFeatureService
) : MitedexPeripheralService,
    ConnectionFeatureService by connectionService,
    DeviceInformationFeatureService by deviceInfoFeatureService,
    NameFeatureService by nameFeatureService,
    DfuFeatureService by dfuFeatureService,
    EqFeatureService by eqFeatureService,
    RoleFeatureService by rolePositionPeripheralService,
    PositionFeatureService by rolePositionPeripheralService{

    /**
     * The name and role/position services are not bound here; the name service only receives the
     * device through connect below.
     */
    init {
        deviceInfoFeatureService.initWithConnectionService(connectionService)
        eqFeatureService.initWithConnectionService(connectionService)
        dfuFeatureService.initWithConnectionService(connectionService)
    }

    // Intercepts connect call in order to set the connected device at the feature level
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
        // Runs before connect and regardless of its Outcome, so a failed connection still leaves
        // the name service holding this device.
        nameFeatureService.setConnectedDevice(device)
        return connectionService.connect(device)
    }
}
