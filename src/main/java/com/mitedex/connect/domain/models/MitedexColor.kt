/*
 * Serializable color that pairs a localized name with red, green, blue and alpha float channels.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MitedexColor(
    val name: MitedexLocalizedName,
    val red: Float,
    val green: Float,
    val blue: Float,
    val alpha: Float
)
