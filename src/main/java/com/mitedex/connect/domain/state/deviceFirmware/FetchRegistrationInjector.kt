/*
 * Looks up a DeviceRegistrationRepository in Koin the first time value is read, using the
 * qualifier and parameters given at construction, and keeps that instance for later reads.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class FetchRegistrationInjector(qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?) : KoinComponent {
    /**
     * LazyThreadSafetyMode.NONE takes no lock, so first reads from several threads at once may
     * each resolve from Koin.
     */
    val value: DeviceRegistrationRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<DeviceRegistrationRepository>(qualifier, parameters) }
}
