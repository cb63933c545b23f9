/*
 * Koin factory function that creates a RenteniaInteractionsService, injecting the single
 * constructor dependency that the scope resolves by its declared type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.feature.RenteniaInteractionsService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenteniaInteractionsServiceDefinition : Function2<Scope, DefinitionParameters, RenteniaInteractionsService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenteniaInteractionsService {
        return RenteniaInteractionsService(
            scope.get()
        )
    }
}
