/*
 * Serializable wireless connection details; when missing from the input, ssid and encryption
 * default to empty text and signalLevel to zero.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class WirelessConnection(
    val state: String,
    val ssid: String = "",
    val encryption: String = "",
    val signalLevel: Int = 0,
)
