/*
 * Tells an equalizer update what changed: one preset, one band, or everything through the All
 * singleton.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.MitedexEqualizerPreset

sealed class EqChange {
    data class Preset(val preset: MitedexEqualizerPreset) : EqChange()
    data class Band(val band: MitedexEqualizerBand) : EqChange()
    object All : EqChange()
}
