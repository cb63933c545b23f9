/*
 * Serializable response carrying both the wireless and the wired connection state together.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionStatusResponse(
    val wireless: WirelessConnectionState,
    val wired: WiredConnectionState
)
