/*
 * Function object that yields the app preferences repository from the root scope of the given Koin
 * component, with the stored qualifier and parameters.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NameChangedRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> AppPreferencesRepository {
    /**
     * Nothing is cached here, so each invoke repeats the lookup in the root scope.
     */
    override fun invoke(): AppPreferencesRepository {
        return with(component) {
            getKoin()._scopeRegistry.rootScope.get<AppPreferencesRepository>(qualifier, parameters)
        }
    }
}
