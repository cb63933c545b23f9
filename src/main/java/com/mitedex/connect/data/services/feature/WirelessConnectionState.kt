/*
 * Serializable wireless status pairing an SSID with a state string; defaults are empty SSID and
 * disconnected.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
data class WirelessConnectionState(
    val ssid: String = "",
    val state: String = SUConnectionStatus.Disconnected.value,
)
