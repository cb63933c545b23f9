/*
 * Asks ConnectivityManager for the active network's capabilities and answers true only when they
 * include internet access. A missing service, no active network or no capabilities each give
 * false.
 */
package com.mitedex.connect.data.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.mitedex.connect.domain.services.ConnectionCheckService

/**
 * Reports whether the active network can reach the internet.
 */
class ConnectionCheckServiceImpl(private val context: Context) : ConnectionCheckService {
    override suspend fun hasNetworkConnection(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
