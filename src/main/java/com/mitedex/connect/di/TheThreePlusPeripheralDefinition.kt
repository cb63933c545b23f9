/*
 * Builds a TheThreePlusPeripheralService for Koin from the same five scope-resolved feature
 * services, passed in the same positional order as the One Plus definition uses.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.product.TheThreePlusPeripheralService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TheThreePlusPeripheralDefinition : Function2<Scope, DefinitionParameters, TheThreePlusPeripheralService> {
    /**
     * params is ignored; lookups run left to right, and any feature service lacking a definition
     * makes scope.get throw before the product service is constructed.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): TheThreePlusPeripheralService =
        TheThreePlusPeripheralService(
            scope.get<ActionTechnologyDfuFeatureService>(),
            scope.get<RxConnectionFeatureService>(),
            scope.get<RxDeviceInformationFeatureService>(),
            scope.get<RxDeviceBLEInformationFeatureService>(),
            scope.get<LocalNameFeatureService>(),
        )
}
