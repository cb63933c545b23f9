/*
 * Gives Koin a new PlayStorePrompt each time this lambda runs; it needs no dependencies or
 * definition parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.util.PlayStorePrompt
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val PlayStorePromptDefinition: Scope.(DefinitionParameters) -> PlayStorePrompt = {
    PlayStorePrompt()
}
