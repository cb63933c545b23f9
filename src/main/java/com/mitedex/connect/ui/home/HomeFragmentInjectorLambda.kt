/*
 * Zero-argument provider that resolves an AppPreferencesRepository through the given
 * KoinComponent; HomeFragmentInjector uses it to initialize its lazy value.
 */
package com.mitedex.connect.ui.home

import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class HomeFragmentInjectorLambda(private val component: KoinComponent,
                                 private val qualifier: Qualifier?,
                                 private val parameters: (() -> DefinitionParameters)?) :
    Function0<AppPreferencesRepository> {
    /**
     * Repeats the lookup on every call; only the lazy wrapper caches the result.
     */
    override fun invoke(): AppPreferencesRepository = component.getKoin().get(qualifier, parameters)
}
