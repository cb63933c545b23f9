/*
 * Koin factory function that assembles a T5IIPeripheralService from six collaborators, each
 * fetched from the scope by its constructor parameter type. Every one of them needs a definition
 * in the same Koin graph, or resolution throws when this runs.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.product.T5IIPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin DSL definition for [T5IIPeripheralService].
 */
internal object T5IIPeripheralServiceDefinition : Function2<Scope, DefinitionParameters, T5IIPeripheralService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): T5IIPeripheralService {
        // The arguments are resolved in the order written, so the first type without a definition
        // is the one reported.
        return T5IIPeripheralService(
            connectionService = scope.get(),
            deviceInfoFeatureService = scope.get(),
            nameFeatureService = scope.get(),
            eqFeatureService = scope.get(),
            dfuPeripheralService = scope.get(),
            passthroughPeripheralService = scope.get(),
        )
    }
}
