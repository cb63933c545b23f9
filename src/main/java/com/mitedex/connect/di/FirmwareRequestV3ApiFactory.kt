/*
 * Produces the Retrofit proxy for FirmwareRequestV3API, configured with a caller-supplied client
 * timeout and Gson conversion.
 */
package com.mitedex.connect.di

import com.mitedex.connect.data.retrofit.FirmwareRequestV3API
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class FirmwareRequestV3ApiFactory(
    private val timeoutOkHttpClient: Long,
) : Function2<Scope, DefinitionParameters, FirmwareRequestV3API> {
    /**
     * Unlike the other Retrofit factories here, this one targets CloudSettings.firmwareV3BaseUrl
     * instead of apiBaseUrl, so V3 firmware calls go to that separate base address.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): FirmwareRequestV3API =
        Retrofit
            .Builder()
            .baseUrl(com.mitedex.connect.data.retrofit.CloudSettings.firmwareV3BaseUrl)
            .client(createOkHttpClient(timeout = timeoutOkHttpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FirmwareRequestV3API::class.java)
}
