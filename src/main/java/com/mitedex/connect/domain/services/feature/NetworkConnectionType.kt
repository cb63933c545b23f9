/*
 * Separates a wired link from a Wifi link, which carries its SSID.
 */
package com.mitedex.connect.domain.services.feature

sealed class NetworkConnectionType {
    object Wired : NetworkConnectionType()
    data class Wifi(val ssid: String) : NetworkConnectionType()
}
