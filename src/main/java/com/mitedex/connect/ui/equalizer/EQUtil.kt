/*
 * Maps equalizer presets to display strings and drawable ids, with separate numeric id schemes for
 * the generic presets and the Cinema 600 presets.
 */
package com.mitedex.connect.ui.equalizer

import android.content.Context
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexEqualizerPreset

fun getEqPreset(eqPreset: MitedexEqualizerPreset, context: Context): String {
    // The when has no else branch, so every enum constant must be mapped here; Off reuses the
    // generic device setting off string.
    return when (eqPreset) {
        MitedexEqualizerPreset.Rock -> context.getString(R.string.equalizer_preset_rock)
        MitedexEqualizerPreset.Custom -> context.getString(R.string.equalizer_preset_custom)
        MitedexEqualizerPreset.Podcast -> context.getString(R.string.equalizer_preset_podcast)
        MitedexEqualizerPreset.Vocal -> context.getString(R.string.equalizer_preset_vocal)
        MitedexEqualizerPreset.Treble -> context.getString(R.string.equalizer_preset_treble)
        MitedexEqualizerPreset.Bass -> context.getString(R.string.equalizer_preset_bass)
        MitedexEqualizerPreset.Flat -> context.getString(R.string.equalizer_preset_flat)
        MitedexEqualizerPreset.Off -> context.getString(R.string.device_setting_off)
    }
}

/**
 * Custom, Off and any other constant fall through else to the custom icon.
 */
fun getIconForPreset(preset: MitedexEqualizerPreset): Int {
   return when (preset) {
        MitedexEqualizerPreset.Flat -> R.drawable.ic_eq_flat_tint
        MitedexEqualizerPreset.Bass -> R.drawable.ic_eq_bass_tint
        MitedexEqualizerPreset.Treble -> R.drawable.ic_eq_treble_tint
        MitedexEqualizerPreset.Vocal -> R.drawable.ic_eq_vocal_tint
        MitedexEqualizerPreset.Podcast -> R.drawable.ic_eq_podcast_tint
        MitedexEqualizerPreset.Rock -> R.drawable.ic_eq_rock_tint
        else -> R.drawable.ic_eq_custom_tint
    }
}

/**
 * Ids 1 to 4 and 6 have their own icons; 5, 0 and any other value get the custom icon.
 */
fun getIconForPreset(presetId: Int): Int {
    return when (presetId) {
        1 -> R.drawable.ic_eq_flat_tint
        2 -> R.drawable.ic_eq_vocal_tint
        3 -> R.drawable.ic_eq_bass_tint
        4 -> R.drawable.ic_eq_rock_tint
        6 -> R.drawable.ic_eq_treble_tint
        else -> R.drawable.ic_eq_custom_tint
    }
}

/**
 * The numbering differs from getIconForPreset(Int): here 0 is flat and 1 is music, whereas there 1
 * is flat, so ids must come from the matching scheme. Negative values and values above 5 fall back
 * to the custom icon.
 */
fun getIconForPresetCinema600(presetId: Int): Int {
    return when (presetId) {
        0 -> R.drawable.ic_eq_flat_tint
        1 -> R.drawable.ic_eq_music_tint
        2 -> R.drawable.ic_eq_movie_tint
        3 -> R.drawable.ic_eq_game_tint
        4 -> R.drawable.ic_eq_sports_tint
        5 -> R.drawable.ic_eq_podcast_tint
        else -> R.drawable.ic_eq_custom_tint
    }
}
