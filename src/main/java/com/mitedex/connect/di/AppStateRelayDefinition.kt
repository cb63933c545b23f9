/*
 * Supplies Koin with a new AppStateRelay each time this lambda runs, ignoring the definition
 * parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.domain.state.AppStateRelay
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AppStateRelayDefinition: Scope.(DefinitionParameters) -> AppStateRelay = {
    AppStateRelay()
}
