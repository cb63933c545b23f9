/*
 * Pairs a locale with one firmware release note's text for kotlinx.serialization.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareReleaseNotesApiItem(
    val locale: String,
    val note: String,
)
