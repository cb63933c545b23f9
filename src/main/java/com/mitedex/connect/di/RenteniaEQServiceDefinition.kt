/*
 * Koin factory function that builds a RenteniaEQService from one scope-resolved dependency;
 * nothing from the definition parameters is used.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RenteniaEQService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaEQServiceDefinition : Function2<Scope, DefinitionParameters, RenteniaEQService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaEQService {
        return RenteniaEQService(
            scope.get()
        )
    }
}
