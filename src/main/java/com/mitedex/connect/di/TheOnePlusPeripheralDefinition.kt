/*
 * Builds a TheOnePlusPeripheralService for Koin by resolving five feature services from the scope
 * and passing them positionally to its constructor: DFU, connection, device information, BLE
 * information and local name.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.TheOnePlusPeripheralService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TheOnePlusPeripheralDefinition : Function2<Scope, DefinitionParameters, TheOnePlusPeripheralService> {
    /**
     * params is not read; the five lookups run in argument order, so the first type without a
     * definition throws and later ones are never resolved, leaving no service built.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): TheOnePlusPeripheralService =
        TheOnePlusPeripheralService(
            scope.get<ActionTechnologyDfuFeatureService>(),
            scope.get<RxConnectionFeatureService>(),
            scope.get<RxDeviceInformationFeatureService>(),
            scope.get<RxDeviceBLEInformationFeatureService>(),
            scope.get<LocalNameFeatureService>(),
        )
}
