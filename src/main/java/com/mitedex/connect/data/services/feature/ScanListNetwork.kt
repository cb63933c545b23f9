/*
 * Serializable record of one scanned Wi-Fi network: its SSID, signal strength (rssi) and
 * encryption label.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
internal data class ScanListNetwork(
    val ssid: String,
    val rssi: Int,
    val encryption: String,
)
