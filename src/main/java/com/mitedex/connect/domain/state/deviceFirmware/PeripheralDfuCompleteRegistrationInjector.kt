/*
 * Gets a DeviceRegistrationRepository from Koin on first access to value, using the qualifier and
 * parameters supplied at construction, and caches the result from then on.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PeripheralDfuCompleteRegistrationInjector(qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?
) : KoinComponent {
    /**
     * The unsynchronized lazy expects one thread; concurrent first reads may resolve the
     * repository more than once.
     */
    val value: DeviceRegistrationRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<DeviceRegistrationRepository>(qualifier, parameters) }
}
