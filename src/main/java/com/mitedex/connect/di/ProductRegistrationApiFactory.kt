/*
 * Creates the Retrofit proxy for ProductRegistrationAPI on CloudSettings.apiBaseUrl, with Gson
 * handling request and response bodies.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.ProductRegistrationAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ProductRegistrationApiFactory(
    private val timeoutOkHttpClient: Long,
) : Function2<Scope, DefinitionParameters, ProductRegistrationAPI> {
    /**
     * Scope and parameters are unused. Each call builds a new Retrofit instance, handing
     * createOkHttpClient the timeout supplied when this factory was constructed.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): ProductRegistrationAPI =
        Retrofit
            .Builder()
            .baseUrl(com.mitedex.connect.data.retrofit.CloudSettings.apiBaseUrl)
            .client(createOkHttpClient(timeout = timeoutOkHttpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ProductRegistrationAPI::class.java)
}
