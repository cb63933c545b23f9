/*
 * Assembles FirmwareRepositoryImpl from the Koin scope: the application context, a telemetry
 * service resolved by type and the string definition qualified as "locale".
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.repositories.FirmwareRepositoryImpl
import com.mitedex.connect.domain.repositories.FirmwareRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object FirmwareRepositoryFactory : Function2<Scope, DefinitionParameters, FirmwareRepository> {
    /**
     * Each dependency is looked up when invoke runs, so resolution fails at that point if the
     * scope lacks a matching definition.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): FirmwareRepository =
        FirmwareRepositoryImpl(
            context = scope.androidApplication().applicationContext,
            deviceTelemetryService = scope.get(),
            locale = scope.get(named("locale")),
        )
}
