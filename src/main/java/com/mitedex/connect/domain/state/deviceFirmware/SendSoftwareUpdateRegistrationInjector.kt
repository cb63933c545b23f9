/*
 * Looks up a DeviceRegistrationRepository in Koin on the first read of value, using the
 * constructor's qualifier and parameters, and reuses that instance for every later read.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SendSoftwareUpdateRegistrationInjector(qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?) : KoinComponent {
    /**
     * LazyThreadSafetyMode.NONE means concurrent first reads are not guarded and may each resolve
     * from Koin.
     */
    val value: DeviceRegistrationRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<DeviceRegistrationRepository>(qualifier, parameters) }
}
