/*
 * Serializable holder carrying only a wired connection's state, kept as text.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class WiredConnection(
    val state: String,
)
