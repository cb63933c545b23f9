package com.mitedex.connect.di

import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.data.services.product.Cinema600PeripheralService
import com.mitedex.connect.data.services.product.TheMclarenNinesPeripheralService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val uiModule = module {
}

val dataModule = module {
    // Registered as a factory, so each lookup builds a new service; lookups must pass the product
    // as a parameter for PeripheralServiceFactory to read.
    factory<MitedexPeripheralService>(definition = PeripheralServiceFactory)
    factory<TheMclarenNinesPeripheralService>(definition = TheMclarenNinesServiceFactory)
    factory<Cinema600PeripheralService>(definition = Cinema600ServiceFactory)
}

val coordinator = module {
    single { AppCoordinator() }
}

val appModule = listOf(uiModule, dataModule, coordinator)

/**
 * Read as seconds, because createOkHttpClient applies it with TimeUnit.SECONDS.
 */
val timeoutOKHttpClient_120: Long = 120

fun createOkHttpClient(
    authenticate: Boolean = false,
    timeout: Long = timeoutOKHttpClient_120
): OkHttpClient {
    val builder = OkHttpClient.Builder()
    // The authentication interceptor is added only on request, so a default client sends requests
    // unchanged.
    if (authenticate)
        builder.addInterceptor(AuthenticationInterceptor())

    // The call timeout bounds the whole call, while read and write bound each single I/O wait, all
    // with the same value.
    builder
        .callTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)

    return builder.build()
}

/**
 * T is reified so that T::class.java can be passed to Retrofit; baseUrl rejects a URL whose path
 * does not end in a slash.
 */
inline fun <reified T> getRetrofitApi(okHttpClient: OkHttpClient, url: String): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    return retrofit.create(T::class.java)
}
