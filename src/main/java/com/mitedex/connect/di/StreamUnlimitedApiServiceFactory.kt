package com.mitedex.connect.di

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds a StreamUnlimitedApiService around an OkHttp client from createOkHttpClient, using the
 * constructor's timeout. No Retrofit or base URL is set up here.
 */
internal class StreamUnlimitedApiServiceFactory(
    private val timeoutOkHttpClient: Long,
) : Function2<Scope, DefinitionParameters, StreamUnlimitedApiService> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): StreamUnlimitedApiService = StreamUnlimitedApiService(createOkHttpClient(timeout = timeoutOkHttpClient))
}
