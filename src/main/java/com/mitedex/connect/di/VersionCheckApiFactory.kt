/*
 * Provides the Retrofit proxy for VersionCheckAPI, pointed at CloudSettings.apiBaseUrl with a Gson
 * converter.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.VersionCheckAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class VersionCheckApiFactory(
    private val timeoutOkHttpClient: Long,
) : Function2<Scope, DefinitionParameters, VersionCheckAPI> {
    /**
     * Ignores scope and parameters. A new Retrofit instance is built on every call, with its
     * OkHttp client created through createOkHttpClient using the timeout supplied at construction.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): VersionCheckAPI =
        Retrofit
            .Builder()
            .baseUrl(com.mitedex.connect.data.retrofit.CloudSettings.apiBaseUrl)
            .client(createOkHttpClient(timeout = timeoutOkHttpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VersionCheckAPI::class.java)
}
