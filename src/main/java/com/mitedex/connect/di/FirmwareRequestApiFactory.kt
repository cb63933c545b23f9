/*
 * Produces the Retrofit proxy for FirmwareRequestAPI as a Koin definition function, using
 * CloudSettings.apiBaseUrl and Gson conversion.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.FirmwareRequestAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class FirmwareRequestApiFactory(
    private val timeoutOkHttpClient: Long,
) : Function2<Scope, DefinitionParameters, FirmwareRequestAPI> {
    /**
     * Ignores scope and parameters. Every call builds a fresh Retrofit instance around an OkHttp
     * client from createOkHttpClient configured with the constructor's timeout.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): FirmwareRequestAPI =
        Retrofit
            .Builder()
            .baseUrl(com.mitedex.connect.data.retrofit.CloudSettings.apiBaseUrl)
            .client(createOkHttpClient(timeout = timeoutOkHttpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FirmwareRequestAPI::class.java)
}
