/*
 * Serializable pairing of one equalizer band's hz frequency with its db gain.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MitedexEqualizerBand(
    val hz: Int,
    val db: Int,
)
