/*
 * Serializable wired connection status as one string, defaulting to the disconnected status value.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
data class WiredConnectionState(
    val state: String = SUConnectionStatus.Disconnected.value,
)
