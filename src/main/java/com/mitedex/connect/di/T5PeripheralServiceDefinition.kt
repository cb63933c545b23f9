/*
 * Koin factory function that assembles a T5PeripheralService from six collaborators resolved from
 * the scope by type. Where the T5II definition takes a passthrough service, this one takes a
 * rolePositionPeripheralService.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.product.T5PeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin DSL definition for [T5PeripheralService].
 */
internal object T5PeripheralServiceDefinition : Function2<Scope, DefinitionParameters, T5PeripheralService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): T5PeripheralService {
        // The named arguments bind each resolved instance to its constructor parameter, so
        // reordering these lines changes only the resolution order.
        return T5PeripheralService(
            connectionService = scope.get(),
            deviceInfoFeatureService = scope.get(),
            eqFeatureService = scope.get(),
            dfuFeatureService = scope.get(),
            nameFeatureService = scope.get(),
            rolePositionPeripheralService = scope.get(),
        )
    }
}
