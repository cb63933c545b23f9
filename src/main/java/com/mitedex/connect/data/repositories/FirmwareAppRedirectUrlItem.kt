/*
 * Serializable record pairing an operatingSystem string with a url string.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareAppRedirectUrlItem(
    val operatingSystem: String,
    val url: String,
)
