/*
 * Koin definition that binds DeviceTelemetryService to DeviceTelemetryServiceImp, combining the
 * telemetry API from the same scope with the application context.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.DeviceTelemetryAPI
import com.mitedex.connect.data.retrofit.DeviceTelemetryServiceImp
import com.mitedex.connect.domain.services.DeviceTelemetryService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeviceTelemetryServiceDefinition : Function2<Scope, DefinitionParameters, DeviceTelemetryService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceTelemetryService {
	 // Resolved by the declared type; throws if DeviceTelemetryAPI has no definition.
	 val api: DeviceTelemetryAPI = scope.get()
      // The application context is passed, not an Activity context, so the service holds no
      // screen's context.
      return DeviceTelemetryServiceImp(api, scope.androidApplication().applicationContext)
    }
}
