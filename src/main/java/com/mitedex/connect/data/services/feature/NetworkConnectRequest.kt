/*
 * Serializable payload that carries a network's SSID, password and encryption type, all as
 * strings.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkConnectRequest(
    val ssid: String,
    val password: String,
    val encryption: String,
)
