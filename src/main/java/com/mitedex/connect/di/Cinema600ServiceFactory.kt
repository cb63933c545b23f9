/*
 * Builds the Cinema 600 product service for Koin by resolving five feature services from the scope
 * and passing them, in order, to its constructor.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.Cinema600PeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object Cinema600ServiceFactory : (Scope, DefinitionParameters) -> Cinema600PeripheralService {
    /**
     * Each scope.get resolves a feature-service definition. Because dataModule registers those as
     * factories, this service gets its own fresh instances. A type with no definition makes the
     * lookup throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Cinema600PeripheralService =
        Cinema600PeripheralService(
            scope.get<RxConnectionFeatureService>(), // connectionFeatureService
            scope.get<RxDeviceInformationFeatureService>(), // deviceInformationFeatureService
            scope.get<LocalNameFeatureService>(), // localNameFeatureService
            scope.get<RxDeviceBLEInformationFeatureService>(), // deviceBLEInformationFeatureService
            scope.get<ActionTechnologyDfuFeatureService>(), // actionTechnologyDfuService
        )
}
