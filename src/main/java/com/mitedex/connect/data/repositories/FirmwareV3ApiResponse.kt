/*
 * Holds a firmware lookup reply, a numeric status code plus one FirmwareResponseItem, for
 * kotlinx.serialization.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareV3ApiResponse(val statusCode: Int, val response: FirmwareResponseItem)
