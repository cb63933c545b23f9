/*
 * Lazily resolves the AppPreferencesRepository from Koin, passing the stored qualifier and
 * parameters on the first read of value.
 */
package com.mitedex.connect.ui.devicesettings

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class DeviceSettingsFragmentInjector(
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : KoinComponent {
    /**
     * Resolution happens only once, without synchronisation, so value must be read from a single
     * thread.
     */
    val value: AppPreferencesRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<AppPreferencesRepository>(qualifier, parameters)
    }
}
