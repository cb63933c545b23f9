/*
 * Holds one snapshot of audio state and rebuilds it from keyword-tagged text lines. All fields are
 * read-only except the transparency flag, and toString prints them as one labelled line.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.Extensions

data class AudioSettings(val volume: Int = 0,
                         val isAncOn: Boolean = false,
                         val isFastMuteFeatureOn: Boolean = false,
                         val isMuteOn: Boolean = false,
                         var isTransparencyOn: Boolean = false,
                         val transparencyVolume: Int = 0,
                         val samplingRate: Int = 0,
                         val compression: Int = 0,
                         val isOnRecording: Boolean = false) {


    override fun toString() : String {
        return "(volume:$volume, anc:$isAncOn, fastmutefeature:$isFastMuteFeatureOn, mute:$isMuteOn, transparency:$isTransparencyOn, transparency volume:$transparencyVolume, sampling rate: $samplingRate, recording:$isOnRecording)"
    }

    /**
     * Ignores the receiver's own fields and returns a new instance. Each field comes from the
     * first line that contains its keyword, and an empty list or a missing line leaves that field
     * at its default.
     */
    fun map(lines: List<String>) : AudioSettings {
        if (lines.isEmpty()) return AudioSettings()

        val volumeLine = lines.firstOrNull { it.contains("volume") }
        // Numeric fields are parsed from the matched line by Extensions.getIntValue and fall back
        // to 0 when no line matches.
        val volume = volumeLine?.let { Extensions.getIntValue(it) } ?: 0

        val ancLine = lines.firstOrNull { it.contains("anc") } ?: ""
        // A flag is true when its line contains "on" anywhere. So "anc: on" gives true, while
        // "anc: off" or no matching line gives false.
        val anc = ancLine.contains("on")

        val fastMuteFeatureLine = lines.firstOrNull { it.contains("fastmutefeature") } ?: ""
        val fastMuteFeature = fastMuteFeatureLine.contains("on")

        // The fastmutefeature line also contains "mute", so it is excluded here so that it cannot
        // be taken as the mute line.
        val muteLine = lines.firstOrNull { it.contains("mute") && !it.contains("fastmutefeature") } ?: ""
        val mute = muteLine.contains("on")

        val isOnRecordingLine = lines.firstOrNull { it.contains("recording") } ?: ""
        val isOnRecording = isOnRecordingLine.contains("on")

        val compressionLine = lines.firstOrNull { it.contains("compression") }
        val compression = compressionLine?.let { Extensions.getIntValue(it) } ?: 0

        val tranparencyLine = lines.firstOrNull { it.contains("transparency") } ?: ""
        val transparency = tranparencyLine.contains("on")

        // Matched on the longer phrase so that a plain transparency on/off line is not read as the
        // volume.
        val transparencyVolumeLine = lines.firstOrNull { it.contains("transparency volume") }
        val transparencyVolume = transparencyVolumeLine?.let { Extensions.getIntValue(it) } ?: 0

        val samplingLine = lines.firstOrNull { it.contains("sampling rate") }
        val rate = samplingLine?.let { Extensions.getIntValue(it) } ?: 0

        return AudioSettings(volume, anc, fastMuteFeature, mute, transparency, transparencyVolume, rate, compression, isOnRecording)
    }
}
