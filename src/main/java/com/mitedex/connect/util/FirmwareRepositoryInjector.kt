/*
 * Defers a Koin lookup of FirmwareRepository, with an optional qualifier and parameters, until
 * value is first read.
 */
package com.mitedex.connect.util

import com.mitedex.connect.domain.repositories.FirmwareRepository

import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

import kotlin.LazyThreadSafetyMode

class FirmwareRepositoryInjector(private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : KoinComponent {
    /**
     * NONE applies no locking, so concurrent first reads may each run the lookup; the result is
     * typed Any and callers must cast it.
     */
    val value: Any by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<FirmwareRepository>(FirmwareRepository::class, qualifier, parameters) }
}
