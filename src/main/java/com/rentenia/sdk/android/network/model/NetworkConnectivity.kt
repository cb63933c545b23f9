package com.rentenia.sdk.android.network.model

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the phone has a connected network right now.
 */
class NetworkConnectivity {

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
