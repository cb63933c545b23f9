/*
 * Builds the Retrofit proxy for DeviceRegistrationAPI as a Koin definition function, on
 * CloudSettings.apiBaseUrl with Gson conversion.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.DeviceRegistrationAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class DeviceRegistrationApiFactory(
    private val timeoutOkHttpClient: Long,
) : Function2<Scope, DefinitionParameters, DeviceRegistrationAPI> {
    /**
     * Ignores scope and parameters. Each call builds a new Retrofit instance whose OkHttp client
     * is made by createOkHttpClient with the timeout given to the constructor.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): DeviceRegistrationAPI =
        Retrofit
            .Builder()
            .baseUrl(com.mitedex.connect.data.retrofit.CloudSettings.apiBaseUrl)
            .client(createOkHttpClient(timeout = timeoutOkHttpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DeviceRegistrationAPI::class.java)
}
