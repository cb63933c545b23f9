/*
 * Gives Koin a definition that returns a new MockPeripheralService on each invoke. It resolves
 * nothing from the scope and ignores any passed parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.services.mock.MockPeripheralService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MockPeripheralDefinition : (Scope, DefinitionParameters) -> MockPeripheralService {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MockPeripheralService {
        return MockPeripheralService()
    }
}
