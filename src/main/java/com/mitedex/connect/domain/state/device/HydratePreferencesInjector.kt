/*
 * Fetches the app preferences repository from Koin's root scope on first access of value, with the
 * qualifier and parameters given at construction.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HydratePreferencesInjector(private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) :
    KoinComponent {
    /**
     * The lookup runs once with no locking, so this instance should not be read from several
     * threads at the same moment.
     */
    val value by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get<AppPreferencesRepository>(qualifier, parameters)
    }
}
