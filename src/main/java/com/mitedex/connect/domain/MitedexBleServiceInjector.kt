/*
 * Resolves MitedexBleService from Koin, with the stored qualifier and parameters, on the first
 * read of value and returns that instance afterwards. LazyThreadSafetyMode.NONE puts no lock on
 * that first read.
 */
package com.mitedex.connect.domain

import com.mitedex.connect.domain.services.MitedexBleService
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class MitedexBleServiceInjector(
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : KoinComponent {
    val value: MitedexBleService by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MitedexBleService>(qualifier, parameters)
    }
}
