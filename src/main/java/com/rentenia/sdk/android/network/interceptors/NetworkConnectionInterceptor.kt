/*
 * Fails every outgoing OkHttp request with an IOException carrying the no_internet_connection
 * string when networkConnectivity reports no connection for the context; otherwise it passes a
 * rebuilt copy of the request down the chain.
 */
package com.rentenia.sdk.android.network.interceptors

import android.content.Context
import com.rentenia.sdk.android.R
import com.rentenia.sdk.android.network.model.NetworkConnectivity
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor(private val context: Context) : Interceptor {

    private val networkConnectivity = NetworkConnectivity()

    override fun intercept(chain: Interceptor.Chain): Response {

        if (!networkConnectivity.isConnected(context)) {

            // OkHttp hands this IOException to the caller as the call's failure, so no request
            // reaches the network.
            throw IOException(context.getString(R.string.no_internet_connection))

        } else {

            val builder = chain.request().newBuilder()

            return chain.proceed(builder.build())

        }
    }
}
