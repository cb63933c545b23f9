/*
 * Resolves the app preferences repository from Koin's root scope, using the stored qualifier and
 * parameters, the first time value is read.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CurrentDevicePreferencesInjector(private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) :
    KoinComponent {
    /**
     * The lazy is unsynchronized, so reads from several threads at once are not guarded; later
     * reads reuse the first result.
     */
    val value by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get<AppPreferencesRepository>(qualifier, parameters)
    }
}
