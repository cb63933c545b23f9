/*
 * Resolves an AppPreferencesRepository from the Koin root scope, passing the optional qualifier
 * and parameters through, and exposes the result as value.
 */
package com.mitedex.connect.util

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class AppPreferencesInjector(qualifier: Qualifier?, parameters: ParametersDefinition?) : KoinComponent {
    val value: AppPreferencesRepository

    init {
        val lazyTarget = lazy(LazyThreadSafetyMode.NONE) {
            getKoin()._scopeRegistry.rootScope.get<AppPreferencesRepository>(AppPreferencesRepository::class, qualifier, parameters)
        }

        // Reading the lazy right away runs the lookup during construction, so a resolution failure
        // surfaces from the constructor.
        value = lazyTarget.value
    }
}
