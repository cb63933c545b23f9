/*
 * Reads the equalizer levels, channel volume and audio decoder from cinemaStreamAPI and pushes
 * each to the fragment's views on the main dispatcher. The three sections sit in separate try
 * blocks, so a failure in one is logged or given a fallback while the rest still run.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CinemaVirtualRemoteFragment.updateInputTypeAndOutputModeFromStatusSettings() {
    // Bass/Mid/Treble
    try {
        // All three bands are read before any view changes, so one failing read skips the whole
        // equalizer update.
        val bass = cinemaStreamAPI.getEqBass()
        val mid = cinemaStreamAPI.getEqMid()
        val treble = cinemaStreamAPI.getEqTreble()

        withContext(Dispatchers.Main) { updateCinemaBarEq(this@updateInputTypeAndOutputModeFromStatusSettings, bass, mid, treble) }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }

    // Channel Volume
    try {
        val chVol = cinemaStreamAPI.getChannelVolume()
        withContext(Dispatchers.Main) { updateCinemaBarSubLevel(this@updateInputTypeAndOutputModeFromStatusSettings, chVol) }
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
    }

    // Audio output mode
    try {
        val audioDecoder = cinemaStreamAPI.getAudioDecoder()
        withContext(Dispatchers.Main) {
            // Null, empty, "unknown" or "nosupport" in any letter case all show the not-available
            // text.
            if (audioDecoder.isNullOrEmpty() || audioDecoder.lowercase() == "unknown" || audioDecoder.lowercase() == "nosupport") {
                updateOutputMode(requireContext().getString(R.string.outmode_not_available))
            } else {
                val decoderName = getOutputModeName(audioDecoder)
                try {
                    // If this read throws, only the decoder name is shown.
                    val samplingRate = cinemaStreamAPI.getSamplingRate()
                    updateOutputMode("$decoderName $samplingRate KHz")
                } catch (e: Exception) {
                    updateOutputMode(decoderName)
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Uses Constants.mContext here; when it is null, the output mode is left unchanged.
            Constants.mContext?.let { updateOutputMode(it.getString(R.string.outmode_not_available)) }
        }
    }
}
