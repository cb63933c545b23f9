package com.mitedex.connect.domain.models

/**
 * Every field has a default, so RenteniaAudioInfo() gives all-false, zero values.
 */
data class RenteniaAudioInfo(
    val isAncOn: Boolean = false,
    val isMuteOn: Boolean = false,
    val isFastMuteFeatureOn: Boolean = false,
    val isOnRecording: Boolean = false,
    val transparencyVolume: Int = 0,
    val isTransparencyOn: Boolean = false,
    val samplingRate: Int = 0,
    val volume: Int = 0
)
