/*
 * Models network state as Disconnected or Connected, with Connected holding a list of
 * NetworkConnectionType entries that the helpers search by type.
 */
package com.mitedex.connect.domain.services.feature

sealed class NetworkConnectionStatus {
    object Disconnected : NetworkConnectionStatus()
    data class Connected(val connections: List<NetworkConnectionType> = emptyList()) : NetworkConnectionStatus()

    /**
     * A Connected state built with the default empty list reports neither Wifi nor Wired.
     */
    fun hasWifiConnection(): Boolean {
        return this is Connected && this.connections.any { it is NetworkConnectionType.Wifi }
    }

    fun  hasWiredConnection(): Boolean {
        return this is Connected && this.connections.any { it is NetworkConnectionType.Wired }
    }

    /**
     * Returns the first Wifi entry in list order, or null when Disconnected or when there is none;
     * for example, Connected(listOf(Wired, Wifi("a"))) yields Wifi("a").
     */
    fun getWifiConnection(): NetworkConnectionType.Wifi? {
        return (this as? Connected)?.connections?.filterIsInstance<NetworkConnectionType.Wifi>()?.firstOrNull()
    }
}
