/*
 * Gives a caller a lazily resolved AppPreferencesRepository from Koin, looked up on first read of
 * value with the optional qualifier and parameter supplier.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CinemaVirtualRemoteFragmentInjector(
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : KoinComponent {

    val value: AppPreferencesRepository by inject(qualifier = qualifier, parameters = parameters)
}
