/*
 * Gives Koin a function that constructs a TheDetroitPeripheralService from five services taken out
 * of the resolving scope. It wires the ActionTechnology DFU service together with the Rx
 * connection, device information, BLE device information and local name feature services, in the
 * same combination the Austin definition uses.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.TheDetroitPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TheDetroitPeripheralDefinition : (Scope, DefinitionParameters) -> TheDetroitPeripheralService {
    /**
     * Passed parameters are ignored. Each dependency must be registered, or its scope.get call
     * throws.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): TheDetroitPeripheralService {
        return TheDetroitPeripheralService(
            dfuFeatureService =  scope.get<ActionTechnologyDfuFeatureService>(),
            connectionService = scope.get<RxConnectionFeatureService>(),
            deviceInfoFeatureService = scope.get<RxDeviceInformationFeatureService>(),
            deviceBleInfoFeatureService = scope.get<RxDeviceBLEInformationFeatureService>(),
            nameFeatureService = scope.get<LocalNameFeatureService>(),
        )
    }
}
