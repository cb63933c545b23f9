/*
 * Serializable request body pairing a path with roles and a value.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

/**
 * Only path is required; value otherwise defaults to a single-space string.
 */
@Serializable
data class SetDataRequestBody(
    val path: String,
    val roles: String = "",
    val value: Value = Value.String(" ")
)
