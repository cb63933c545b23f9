/*
 * Decides which AppPreferencesRepository the scope hands out, reading the global DemoMode flag
 * each time this lambda runs.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.repositories.AppPreferencesRepositoryImpl
import com.mitedex.connect.data.repositories.MockAppPreferencesRepository
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.ui.DemoMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val appPreferencesRepositoryProvider: (Scope, DefinitionParameters) -> AppPreferencesRepository = { scope, _ ->
    if (DemoMode.isEnabled) {
        // Demo mode resolves the mock from the scope, so MockAppPreferencesRepository needs its
        // own registration.
        scope.get<MockAppPreferencesRepository>()
    } else {
        // Otherwise the call delegates to the concrete class's own definition.
        scope.get<AppPreferencesRepositoryImpl>()
    }
}
