package com.mitedex.connect.di

import com.mitedex.connect.domain.Constants
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the cloud auth token kept in Constants.authToken as a bearer Authorization header, the
 * form FirmwareRepositoryImpl uses for the v3 firmware list.
 */
class AuthenticationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Authorization", "Bearer ${Constants.authToken}")
                .build()
        )
}
