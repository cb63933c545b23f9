/*
 * Holds an AppPreferencesRepository that is fetched from Koin only when value is first read,
 * through HomeFragmentInjectorLambda with this component's qualifier and parameters.
 */
package com.mitedex.connect.ui.home

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class HomeFragmentInjector(private val qualifier: Qualifier?,
                           private val parameters: (() -> DefinitionParameters)?) :
    KoinComponent {
    // Resolved from the root scope on first access, without synchronization
    val value: AppPreferencesRepository by lazy(LazyThreadSafetyMode.NONE, HomeFragmentInjectorLambda(this, qualifier, parameters))
}
