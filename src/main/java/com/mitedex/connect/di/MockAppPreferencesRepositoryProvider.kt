/*
 * Creates the demo preferences repository with no dependencies, ignoring both the scope and the
 * parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.repositories.MockAppPreferencesRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val mockAppPreferencesRepositoryProvider: (Scope, DefinitionParameters) -> MockAppPreferencesRepository = { _, _ ->
    MockAppPreferencesRepository()
}
