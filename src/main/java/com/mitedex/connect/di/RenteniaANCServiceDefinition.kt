/*
 * Koin factory function that builds a RenteniaANCService from one dependency, resolved out of the
 * scope by the constructor parameter's type; the definition parameters go unused.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RenteniaANCService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaANCServiceDefinition : Function2<Scope, DefinitionParameters, RenteniaANCService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaANCService {
        return RenteniaANCService(
            scope.get()
        )
    }
}
