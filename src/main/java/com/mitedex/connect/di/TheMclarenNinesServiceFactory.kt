/*
 * Builds the McLaren Nines product service for Koin by resolving its five feature services from
 * the scope and passing them to its constructor.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.TheMclarenNinesPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TheMclarenNinesServiceFactory : (Scope, DefinitionParameters) -> TheMclarenNinesPeripheralService {
    /**
     * The Gaia DFU service is the first argument here, unlike the Cinema 600 order. Each scope.get
     * yields a fresh instance from a factory definition in dataModule.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TheMclarenNinesPeripheralService =
        TheMclarenNinesPeripheralService(
            scope.get<GaiaDfuFeatureService>(), // gaiaDfuService
            scope.get<RxConnectionFeatureService>(), // connectionFeatureService
            scope.get<RxDeviceInformationFeatureService>(), // deviceInformationFeatureService
            scope.get<RxDeviceBLEInformationFeatureService>(), // deviceBLEInformationFeatureService
            scope.get<LocalNameFeatureService>(), //localNameFeatureService
        )
}
