/*
 * Holds one firmware release as an immutable data class. It records its version and the prior
 * version, product ids, download URL and release date. It also holds the minimum iOS and Android
 * versions, the SHA-1 hash and the release notes.
 */
package com.mitedex.connect.domain.repositories

import com.mitedex.connect.domain.utils.SemVer
import java.util.Date

data class Firmware(
    val version: SemVer,
    val priorVersionId: SemVer,
    val productId: String,
    val status: String,
    val downloadUrl: String,
    val releaseDate: Date,
    val iOSVersionRequired: SemVer,
    val androidVersionRequired: SemVer,
    val sha1: String,
    val otaable: Int,
    val component: String,
    val releaseNotes: String,
    val dbProductId: Int,
)
