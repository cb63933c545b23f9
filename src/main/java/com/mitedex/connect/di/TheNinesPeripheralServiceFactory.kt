package com.mitedex.connect.di

import com.mitedex.connect.data.services.product.TheNinesPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds TheNinesPeripheralService from five feature and connection services resolved by type from
 * the Koin scope. Named arguments keep the wiring independent of parameter order, and each
 * definition must exist or resolution fails.
 */
internal object TheNinesPeripheralServiceFactory : Function2<Scope, DefinitionParameters, TheNinesPeripheralService> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): TheNinesPeripheralService =
        TheNinesPeripheralService(
            dfuFeatureService = scope.get(),
            connectionService = scope.get(),
            deviceInfoFeatureService = scope.get(),
            deviceBleInfoFeatureService = scope.get(),
            nameFeatureService = scope.get(),
        )
}
