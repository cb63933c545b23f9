/*
 * Assembles the peripheral service for this product from five feature services: firmware update,
 * connection, device information, BLE information and local name. Each one is resolved from the
 * scope by its concrete class, so each needs its own definition.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.TheFivesPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val theFivesPeripheralServiceProvider: (Scope, DefinitionParameters) -> TheFivesPeripheralService = { scope, _ ->
    TheFivesPeripheralService(
        scope.get<GaiaDfuFeatureService>(),
        scope.get<RxConnectionFeatureService>(),
        scope.get<RxDeviceInformationFeatureService>(),
        scope.get<RxDeviceBLEInformationFeatureService>(),
        scope.get<LocalNameFeatureService>()
    )
}
