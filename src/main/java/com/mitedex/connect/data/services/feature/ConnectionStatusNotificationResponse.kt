/*
 * Serializable record of a msg text and an id, decoded with kotlinx serialization.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
internal data class ConnectionStatusNotificationResponse(
    val msg: String,
    val id: String
)
