/*
 * Describes one firmware update entry decoded with kotlinx.serialization, grouping redirect
 * targets, the main and catch-up file lists, and release notes.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareResponseItem(
    val updateType: String,
    val manualUpdateRedirectUrl: String,
    val appRedirectUrls: List<FirmwareAppRedirectUrlItem>,
    val files: List<FirmwareFilesApiItem>,
    val catchupUpdates: List<FirmwareFilesApiItem>,
    val releaseNotes: List<FirmwareReleaseNotesApiItem>,
)
