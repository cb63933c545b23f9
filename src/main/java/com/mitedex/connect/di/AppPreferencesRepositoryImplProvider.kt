/*
 * Koin definition that builds the concrete preferences repository from the Android Application
 * held in the scope, ignoring the definition parameters.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.repositories.AppPreferencesRepositoryImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val appPreferencesRepositoryImplProvider: (Scope, DefinitionParameters) -> AppPreferencesRepositoryImpl = { scope, _ ->
    AppPreferencesRepositoryImpl(
        scope.androidApplication()
    )
}
