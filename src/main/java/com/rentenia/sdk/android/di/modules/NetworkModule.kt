/*
 * Dagger module for the HTTP stack: a Gson converter and an OkHttpClient feed a Retrofit instance
 * based at ROOT, which generates the Api interface that NetworkManagerImpl wraps. The client runs
 * three application interceptors in the order they are added: bearer-token attachment, then header
 * logging, then the connection interceptor. None of these providers is scoped, so each injection
 * of a type rebuilds it along with everything it depends on.
 */
package com.rentenia.sdk.android.di.modules

import android.content.Context
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.network.Api
import com.rentenia.sdk.android.network.NetworkManager
import com.rentenia.sdk.android.network.NetworkManagerImpl
import com.rentenia.sdk.android.network.NetworkManagerImpl.Companion.ROOT
import com.rentenia.sdk.android.network.interceptors.NetworkConnectionInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val logger = HttpLoggingInterceptor(CommonLogger.logger)
        // HEADERS level logs request and response headers through the shared CommonLogger,
        // with the Authorization value redacted.
        logger.level = HttpLoggingInterceptor.Level.HEADERS
        logger.redactHeader("Authorization")
        return logger
    }

    @Provides
    fun provideNetworkInterceptor(context: Context): NetworkConnectionInterceptor =
            NetworkConnectionInterceptor(context)

    /**
     * The token interceptor is added before the logger, so the logger sees the Authorization
     * header and the redaction set above applies to it.
     */
    @Provides
    fun provideHttpClient(
            logging: HttpLoggingInterceptor,
            network: NetworkConnectionInterceptor,
            preferencesApi: PreferencesApi
    ): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // contains is a substring test against the full ROOT string, so a request gets the
                // token only when its host text appears inside ROOT; the token is read on every
                // request, so a changed token applies without building a new client.
                if (ROOT.contains(chain.request().url.host)) {
                    request.addHeader("Authorization", "Bearer ${preferencesApi.authorizeToken}")
                }
                chain.proceed(request.build())
            }
            .addInterceptor(logging)
            .addInterceptor(network)
            .build()

    @Provides
    fun provideGson(): Gson =
            GsonBuilder()
                    .create()

    @Provides
    fun provideConverter(gson: Gson): Converter.Factory = GsonConverterFactory.create(gson)

    @Provides
    fun provideNetworkManager(api: Api): NetworkManager = NetworkManagerImpl(api)

    /**
     * The RxJava2 adapter lets Api methods return Single, and the converter from provideConverter
     * turns bodies to and from JSON with a default Gson.
     */
    @Provides
    fun getRetrofit(httpClient: OkHttpClient, converter: Converter.Factory): Retrofit =
            Retrofit.Builder()
                    .baseUrl(ROOT)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(converter)
                    .client(httpClient)
                    .build()

    @Provides
    fun getApi(retrofit: Retrofit): Api = retrofit.create(Api::class.java)
}
