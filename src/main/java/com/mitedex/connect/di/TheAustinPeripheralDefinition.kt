/*
 * Builds a TheAustinPeripheralService for Koin from five feature services resolved in the calling
 * scope: DFU, connection, device information, BLE device information and local name. Unlike the
 * Cinema definitions, every dependency here is an Rx, ActionTechnology or local feature type, with
 * no StreamUnlimited service.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.TheAustinPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TheAustinPeripheralDefinition : (Scope, DefinitionParameters) -> TheAustinPeripheralService {
    /**
     * parametersHolder is unused. If any of the five lookups fails, scope.get throws before the
     * constructor is reached.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): TheAustinPeripheralService {
        return TheAustinPeripheralService(
            dfuFeatureService =  scope.get<ActionTechnologyDfuFeatureService>(),
            connectionService = scope.get<RxConnectionFeatureService>(),
            deviceInfoFeatureService = scope.get<RxDeviceInformationFeatureService>(),
            deviceBleInfoFeatureService = scope.get<RxDeviceBLEInformationFeatureService>(),
            nameFeatureService = scope.get<LocalNameFeatureService>(),
        )
    }
}
