/*
 * Carries one firmware file's download URL, size, SHA-256 hash, OTA flag, install order and
 * dependencies through kotlinx.serialization; every property is required.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareFilesApiItem(
    val versionIdentifier: String,
    val filesize: Int,
    val downloadUrl: String,
    val sha256Hash: String,
    val fileType: String,
    val canOta: Boolean,
    val component: String,
    val installOrder: Int,
    val dependencies: List<DependenciesItem>,
)
