/*
 * Gets a FirmwareRepository from Koin when value is first read, using the qualifier and parameters
 * passed in at construction, and returns that cached instance afterwards.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.FirmwareRepository
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SendSoftwareUpdateFirmwareInjector(qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?) : KoinComponent {
    /**
     * Without locking, reads of value from several threads before it is set may each call Koin.
     */
    val value: FirmwareRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<FirmwareRepository>(qualifier, parameters) }
}
