/*
 * Resolves a MitedexBleService from Koin on the first read of value, using the optional qualifier
 * and parameters.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.services.MitedexBleService
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class MitedexBleServiceInjector(
    val qualifier: Qualifier? = null,
    val parameters: ParametersDefinition? = null,
) : KoinComponent {
    /**
     * This lazy has no locking, so the first read must not race across threads.
     */
    val value by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<MitedexBleService>(qualifier, parameters) }
}
