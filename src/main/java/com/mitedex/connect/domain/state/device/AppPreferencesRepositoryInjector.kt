/*
 * Resolves an AppPreferencesRepository from the Koin container the first time value is read, using
 * the qualifier and parameters passed at construction.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class AppPreferencesRepositoryInjector(
    val qualifier: Qualifier? = null,
    val parameters: ParametersDefinition? = null,
) : KoinComponent {
    /**
     * This lazy uses no locking, so the first read must come from a single thread; later reads
     * return the instance resolved then.
     */
    val value by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AppPreferencesRepository>(qualifier, parameters) }
}
