/*
 * Describes one serializable model variant; manualUrl alone is optional, defaulting to null.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MitedexDeviceModelVariant(
    val modelNumber: String,
    val modelDescription: MitedexLocalizedName,
    val color: MitedexColor,
    val productImage: Int,
    val manualUrl: String? = null,

    ) {
}
