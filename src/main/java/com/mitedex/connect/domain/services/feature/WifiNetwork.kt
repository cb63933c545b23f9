/*
 * Describes one scanned network; rssi is 0 when no value is given.
 */
package com.mitedex.connect.domain.services.feature

data class WifiNetwork(
    val ssid: String,
    val encryption: WifiEncryption,
    val rssi: Int = 0,
)
