/*
 * Supplies DeviceTelemetryAPI to Koin by building a Retrofit proxy on CloudSettings.apiBaseUrl
 * that decodes bodies with Gson.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.DeviceTelemetryAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no timeout field, unlike the other API factories, so createOkHttpClient is called with its
 * default arguments. Being an object, one stateless instance serves every resolution.
 */
internal object DeviceTelemetryApiFactory : Function2<Scope, DefinitionParameters, DeviceTelemetryAPI> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): DeviceTelemetryAPI =
        Retrofit
            .Builder()
            .baseUrl(com.mitedex.connect.data.retrofit.CloudSettings.apiBaseUrl)
            .client(createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DeviceTelemetryAPI::class.java)
}
