/*
 * Koin factory function that builds a RxDeviceInformationFeatureService with no arguments, so it
 * uses neither the scope nor the definition parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RxDeviceInformationFeatureServiceDefinition : Function2<Scope, DefinitionParameters, RxDeviceInformationFeatureService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): RxDeviceInformationFeatureService {
        return RxDeviceInformationFeatureService()
    }
}
