/*
 * Koin factory function that builds a RenteniaDeviceInformationFeatureService, passing it a single
 * dependency resolved from the scope by type and ignoring the definition parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RenteniaDeviceInformationFeatureService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaDeviceInformationFeatureServiceDefinition : Function2<Scope, DefinitionParameters, RenteniaDeviceInformationFeatureService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaDeviceInformationFeatureService {
        return RenteniaDeviceInformationFeatureService(
            scope.get()
        )
    }
}
