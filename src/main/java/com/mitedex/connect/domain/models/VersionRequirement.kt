/*
 * Holds a serializable batch of version requirement items together with their counts.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

/**
 * Property names are capitalised, so kotlinx serialization expects keys spelled exactly this way.
 */
@Serializable
data class VersionRequirement(
    val Items: List<VersionRequirementItem>,
    val Count: Int,
    val ScannedCount: Int,
    val LastEvaluatedKey: VersionRequirementItem
)
