package com.mitedex.connect.di

import com.mitedex.connect.data.services.product.TheSevensPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds TheSevensPeripheralService from the same five scope-resolved services as the Nines
 * factory: DFU, connection, device info, BLE info and name. Each must have a Koin definition, or
 * invoke fails.
 */
internal object TheSevensPeripheralServiceFactory : Function2<Scope, DefinitionParameters, TheSevensPeripheralService> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): TheSevensPeripheralService =
        TheSevensPeripheralService(
            dfuFeatureService = scope.get(),
            connectionService = scope.get(),
            deviceInfoFeatureService = scope.get(),
            deviceBleInfoFeatureService = scope.get(),
            nameFeatureService = scope.get(),
        )
}
