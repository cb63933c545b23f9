/*
 * Assembles the concrete device registration repository from two registration services, the
 * preferences repository and the application context. All three are resolved through Koin by
 * interface type.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.repositories.DeviceRegistrationRepositoryImpl
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.services.DeviceRegistrationService
import com.mitedex.connect.domain.services.ProductRegistrationService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val deviceRegistrationRepositoryImplProvider: (Scope, DefinitionParameters) -> DeviceRegistrationRepositoryImpl = { scope, _ ->
    DeviceRegistrationRepositoryImpl(
        scope.get<ProductRegistrationService>(),
        scope.get<DeviceRegistrationService>(),
        scope.get<AppPreferencesRepository>(),
        scope.androidApplication().applicationContext
    )
}
