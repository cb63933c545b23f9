/*
 * Serializable pair of wired and wireless connection details; both are non-nullable and have no
 * defaults, so both are required.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class NetworkInfo(
    val wired: WiredConnection,
    val wireless: WirelessConnection
)
