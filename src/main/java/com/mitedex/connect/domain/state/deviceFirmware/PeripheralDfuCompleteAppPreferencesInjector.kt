/*
 * Looks up an AppPreferencesRepository in Koin when value is first read, passing the constructor's
 * qualifier and parameters, and returns that same instance on every later read.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PeripheralDfuCompleteAppPreferencesInjector(qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?
) : KoinComponent {
    /**
     * There is no locking, so if several threads read value before it is set, each may call Koin.
     */
    val value: AppPreferencesRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AppPreferencesRepository>(qualifier, parameters) }
}
