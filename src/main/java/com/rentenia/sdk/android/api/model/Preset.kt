/*
 * Mutable holder for the current preset index, band list, EQ count (default 2) and master gain.
 */
package com.rentenia.sdk.android.api.model

class Preset {
    var currentPresetIndex: PresetIndex = PresetIndex()
    var currentPreset: List<BandInfo>? = null
    var totalEq: Int = 2
    var masterGain: Float? = null
}
