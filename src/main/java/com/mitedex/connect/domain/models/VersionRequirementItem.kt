/*
 * A serializable pair of a version string and a storeurl string, both required when decoding.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class VersionRequirementItem(
    val version: String,
    val storeurl: String
)
