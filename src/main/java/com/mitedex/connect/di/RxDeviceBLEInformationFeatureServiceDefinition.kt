/*
 * Koin factory function that builds a RxDeviceBLEInformationFeatureService, filling its relay
 * argument with whatever the scope resolves for that parameter's type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RxDeviceBLEInformationFeatureServiceDefinition : Function2<Scope, DefinitionParameters, RxDeviceBLEInformationFeatureService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): RxDeviceBLEInformationFeatureService {
        return RxDeviceBLEInformationFeatureService(
            relay = scope.get()
        )
    }
}
