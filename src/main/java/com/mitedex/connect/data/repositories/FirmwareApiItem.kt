package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

/**
 * Firmware item as returned by the firmware API.
 *
 * This data class mirrors the API response structure.
 */
@Serializable
data class FirmwareApiItem(
    val productId: String,
    val versionId: String,
    val priorVersionId: String,
    val status: String,
    val iOSAppVersionRequired: String,
    val androidAppVersionRequired: String,
    val releaseDate: String,
    val fileSize: String,
    val compositeKey: String,
    val downloadPath: String,
    val sha1: String,
    val fileType: String,
    val otaable: Int,
    val component: String,
    val releaseNotes: String,
    val dbProductId: Int,
)
