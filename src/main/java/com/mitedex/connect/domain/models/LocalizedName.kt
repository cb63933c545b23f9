/*
 * Pairs a name string with its language, serializable through kotlinx.serialization.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class LocalizedName(
    val name: String,
    val localization: Localization
)
