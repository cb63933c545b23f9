/*
 * Serializable response holding an integer status code and a list of result items.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareApiResponse(
    val statusCode: Int,
    val results: List<FirmwareApiItem>,
)
