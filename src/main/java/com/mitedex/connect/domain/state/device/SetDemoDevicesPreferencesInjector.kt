/*
 * Looks up the app preferences repository in Koin's root scope on the first read of value, using
 * the constructor's qualifier and parameters.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SetDemoDevicesPreferencesInjector(private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) :
    KoinComponent {
    /**
     * The lazy has no synchronization; once the first lookup finishes, every later read reuses its
     * result.
     */
    val value by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get<AppPreferencesRepository>(qualifier, parameters)
    }
}
