/*
 * Serializable equalizer state; by default the Off preset with flat five-band gains and presetId
 * 0.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class MitedexEqualizer(
    val preset: MitedexEqualizerPreset = MitedexEqualizerPreset.Off,
    val bands: List<MitedexEqualizerBand> = MitedexEqualizerPresetBandDefaults.flat,
    val presetId: Int = 0,
)
