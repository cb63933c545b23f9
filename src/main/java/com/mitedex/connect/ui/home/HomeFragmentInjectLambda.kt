/*
 * Wraps a Koin lookup of a PlayStorePrompt in a zero-argument function, so it can serve as a
 * provider or lazy initializer.
 */
package com.mitedex.connect.ui.home

import android.content.ComponentCallbacks
import com.mitedex.connect.util.PlayStorePrompt
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class HomeFragmentInjectLambda(private val callbacks: ComponentCallbacks,
                               private val qualifier: Qualifier?,
                               private val parameters: (() -> DefinitionParameters)?) :
    Function0<PlayStorePrompt> {
    /**
     * Each call does a new lookup through the Koin instance reached from the callbacks, using the
     * stored qualifier and parameters.
     */
    override fun invoke(): PlayStorePrompt = callbacks.getKoin().get(qualifier, parameters)
}
