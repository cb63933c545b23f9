/*
 * Groups several localized names into one serializable object, kept in list order.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MitedexLocalizedName(
    val names : List<LocalizedName>
)
