/*
 * Connects the app's equalizer model to a Rentenia device SDK's equalizer API. getEq reads the
 * device's active preset and turns it into a MitedexEqualizer, treating it as custom or factory
 * depending on whether the custom index is nonzero. setEq goes the other way: it builds an SDK
 * Preset and saves and/or selects it on the device, depending on the kind of change. Both run Rx
 * chains that report through offer with Outcome.Ok or Outcome.Error. getFullPreset holds the band
 * gains for each named preset, and getPreset maps factory indices 1 to 6 onto names; both the read
 * and write paths use these tables.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.api.exposed.interfaces.Api
import com.rentenia.sdk.android.api.model.BandInfo
import com.rentenia.sdk.android.api.model.Preset
import com.rentenia.sdk.android.utils.Utils
import com.mitedex.connect.data.services.withChannelOutcome
import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.services.feature.EqChange
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.Flow

/**
 * Implements EqFeatureService over a Rentenia instance and keeps no equalizer state of its own, so
 * each call queries or writes the device afresh.
 */
class RenteniaEQService(rentenia: Rentenia) : EqFeatureService {
    /**
     * Taken once at construction; every equalizer read, save and select in this class goes through
     * its equalizer property.
     */
    private val renteniaApi: Api = rentenia.api

    /**
     * The result arrives asynchronously: success emits the mapped equalizer, and a failure
     * anywhere in the chain emits Outcome.Error carrying the throwable.
     */
    override suspend fun getEq() = withChannelOutcome<MitedexEqualizer> {
        // The active preset is fetched only after the EQ state read succeeds; a failure there goes
        // straight to the error callback.
        renteniaApi.equalizer.EQState
            .map { it == Utils.State.ON }
            .flatMap { renteniaApi.equalizer.activePreset }
            .map {
                // A nonzero custom index marks a custom preset, which matches setEq always storing
                // custom presets at custom index 1; otherwise the factory index decides.
                if (it.currentPresetIndex.customIndex != 0) {
                    // Device bands are truncated to whole Hz and dB with toInt, so 2.7 dB reads
                    // back as 2. When the device returns no band list, the six Flat bands (50 Hz
                    // to 10 kHz, all 0 dB) are used instead.
                    MitedexEqualizer(
                        preset = MitedexEqualizerPreset.Custom,
                        bands = it.currentPreset?.map { e -> MitedexEqualizerBand(e.frequency.toInt(), e.gain.toInt()) } ?: getFullPreset(
                            MitedexEqualizerPreset.Flat,
                        ),
                        presetId = it.currentPresetIndex.customIndex,
                    )
                } else {
                    // Bands come from the local table rather than the device. For example, factory
                    // index 2 gives Bass, from +3 dB at 50 Hz down to -3 dB at 10 kHz. An index
                    // outside 1 to 6 reads as Flat, while presetId keeps the raw index.
                    MitedexEqualizer(
                        preset = getPreset(it.currentPresetIndex.factoryIndex),
                        bands = getFullPreset(getPreset(it.currentPresetIndex.factoryIndex)),
                        presetId = it.currentPresetIndex.factoryIndex
                    )
                }
            }
            .subscribe(
                { offer(Outcome.Ok(it)) },
                { offer(Outcome.Error(it)) }
            )
    }

    /**
     * Each branch ends in one subscribe whose callbacks emit either the equalizer passed in (not a
     * value read back from the device) or a fixed error message; the SDK's throwable is not passed
     * on here.
     */
    override suspend fun setEq(eq: MitedexEqualizer, change: EqChange) = withChannelOutcome<MitedexEqualizer> {
        // Custom presets are written to the device as band lists, while named presets are only
        // selected by index.
        if (eq.preset == MitedexEqualizerPreset.Custom) {
            val presets = Preset().also {
                // Always slot 1, so each save writes to the same custom slot, and getEq then sees
                // customIndex 1.
                it.currentPresetIndex.customIndex = 1
                // Hz and dB are converted to floats; the second and fourth constructor arguments
                // are the same constants used for every BandInfo built here.
                it.currentPreset = eq.bands.map { e -> BandInfo(e.hz.toFloat(), 2f, e.db.toFloat(), 0) }
            }
            when (change) {
                is EqChange.Band -> {
                    // Only a band whose truncated frequency equals change.band.hz is replaced; if
                    // none match, the list is saved unchanged. For example, a change to +4 dB at
                    // 1000 Hz rewrites just the 1000 Hz entry.
                    presets.currentPreset = presets.currentPreset?.map {
                        if (it.frequency.toInt() == change.band.hz) {
                            BandInfo(
                                change.band.hz.toFloat(),
                                2f,
                                change.band.db.toFloat(),
                                0
                            )
                        } else it
                    }
                    // savePreset must complete before selectPreset starts, so the device switches
                    // to the slot only once it holds the new bands; a failed save skips the
                    // select.
                    renteniaApi.equalizer.savePreset(presets)
                        .andThen(renteniaApi.equalizer.selectPreset(presets.currentPresetIndex))
                        .subscribe({ offer(Outcome.Ok(eq)) }) { offer(Outcome.Error("There was an error")) }
                }
                is EqChange.Preset -> {
                    // The device reports seven presets once a custom preset has been stored
                    val hasCustom: Boolean = renteniaApi.equalizer.presets.map { it.size == 7 }.blockingGet()
                    // blockingGet above waits on the calling thread for the device's preset list
                    // before this decision is made.
                    if (hasCustom) {
                        // The stored custom slot is activated as it is; the bands in eq are not
                        // written in this case.
                        renteniaApi.equalizer.selectPreset(presets.currentPresetIndex)
                            .subscribe({ offer(Outcome.Ok(eq)) }) { offer(Outcome.Error("There was an error")) }
                    } else {
                        // eq.preset is Custom in this branch, and getFullPreset has no Custom
                        // case, so the slot is seeded from the else table: 100, 220, 622, 1750,
                        // 2500 and 5000 Hz, all at 0 dB.
                        presets.currentPreset = getFullPreset(eq.preset).map { e -> BandInfo(e.hz.toFloat(), 2f, e.db.toFloat(), 0) }
                        renteniaApi.equalizer.savePreset(presets)
                            .andThen(renteniaApi.equalizer.selectPreset(presets.currentPresetIndex))
                            .subscribe({ offer(Outcome.Ok(eq)) }) { offer(Outcome.Error("There was an error")) }
                    }
                }
                is EqChange.All -> {
                    // Saves every band from eq at once, then selects the custom slot.
                    renteniaApi.equalizer.savePreset(presets)
                        .andThen(renteniaApi.equalizer.selectPreset(presets.currentPresetIndex))
                        .subscribe({ offer(Outcome.Ok(eq)) }) { offer(Outcome.Error("There was an error")) }
                }
            }
        } else {
            val preset = Preset().also {
                // getEq reads a presetId of 0 as no factory preset, so index 1 is used instead,
                // which getPreset maps to Flat.
                it.currentPresetIndex.factoryIndex = if (eq.presetId != 0) eq.presetId else 1
            }
            // No band data is sent; the device applies whatever gains it holds for that index.
            renteniaApi.equalizer.selectPreset(preset.currentPresetIndex).subscribe({ offer(Outcome.Ok(eq)) }) {
                offer(
                    Outcome.Error(
                        "There was an error"
                    )
                )
            }
        }

    }

    override suspend fun subscribeToEq(): Flow<MitedexEqualizer> {
        TODO("Implement Please")
    }

    /**
     * Returns six bands for each preset. Flat through Podcast share 50, 150, 400, 1000, 3500 and
     * 10000 Hz with gains from -3 to +3 dB. Off and any other value, Custom included, use a
     * different set of six frequencies at 0 dB. getEq uses this for factory presets and as the
     * fallback for custom ones; setEq uses it to seed a missing custom slot.
     */
    private fun getFullPreset(currentPreset: MitedexEqualizerPreset): List<MitedexEqualizerBand> {
        return when (currentPreset) {
            // All gains are zero; getEq also falls back to these bands when a custom preset
            // reports no bands.
            MitedexEqualizerPreset.Flat -> listOf(
                MitedexEqualizerBand(
                    hz = 50,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 150,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 400,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 1000,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 3500,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 10000,
                    db = 0,
                ),
            )
            // Boosts the lows (+3 dB at 50 Hz) and cuts the upper mids and highs to -3 dB.
            MitedexEqualizerPreset.Bass -> listOf(
                MitedexEqualizerBand(
                    hz = 50,
                    db = 3,
                ),
                MitedexEqualizerBand(
                    hz = 150,
                    db = 1,
                ),
                MitedexEqualizerBand(
                    hz = 400,
                    db = -1,
                ),
                MitedexEqualizerBand(
                    hz = 1000,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 3500,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 10000,
                    db = -3,
                ),
            )
            // The mirror of Bass: -3 dB across the low bands, rising to +3 dB at 10 kHz.
            MitedexEqualizerPreset.Treble -> listOf(
                MitedexEqualizerBand(
                    hz = 50,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 150,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 400,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 1000,
                    db = -1,
                ),
                MitedexEqualizerBand(
                    hz = 3500,
                    db = 1,
                ),
                MitedexEqualizerBand(
                    hz = 10000,
                    db = 3,
                ),
            )
            // Peaks at +3 dB at 1000 Hz, with +1 dB on either side and -3 dB at both ends.
            MitedexEqualizerPreset.Vocal -> listOf(
                MitedexEqualizerBand(
                    hz = 50,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 150,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 400,
                    db = 1,
                ),
                MitedexEqualizerBand(
                    hz = 1000,
                    db = 3,
                ),
                MitedexEqualizerBand(
                    hz = 3500,
                    db = 1,
                ),
                MitedexEqualizerBand(
                    hz = 10000,
                    db = -3,
                ),
            )
            // +2 dB at both ends, with a -3 dB dip at 400 and 1000 Hz.
            MitedexEqualizerPreset.Rock -> listOf(
                MitedexEqualizerBand(
                    hz = 50,
                    db = 2,
                ),
                MitedexEqualizerBand(
                    hz = 150,
                    db = -1,
                ),
                MitedexEqualizerBand(
                    hz = 400,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 1000,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 3500,
                    db = -1,
                ),
                MitedexEqualizerBand(
                    hz = 10000,
                    db = 2,
                ),
            )
            // Rises from -3 dB at 50 Hz to +1 dB at 3500 Hz, then drops back to -3 dB at 10 kHz.
            MitedexEqualizerPreset.Podcast -> listOf(
                MitedexEqualizerBand(
                    hz = 50,
                    db = -3,
                ),
                MitedexEqualizerBand(
                    hz = 150,
                    db = -2,
                ),
                MitedexEqualizerBand(
                    hz = 400,
                    db = -1,
                ),
                MitedexEqualizerBand(
                    hz = 1000,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 3500,
                    db = 1,
                ),
                MitedexEqualizerBand(
                    hz = 10000,
                    db = -3,
                ),
            )
            // Uses the 100 to 5000 Hz frequency set, the same as the else branch below.
            MitedexEqualizerPreset.Off -> listOf(
                MitedexEqualizerBand(
                    hz = 100,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 220,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 622,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 1750,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 2500,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 5000,
                    db = 0,
                ),
            )
            else -> listOf(
                MitedexEqualizerBand(
                    hz = 100,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 220,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 622,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 1750,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 2500,
                    db = 0,
                ),
                MitedexEqualizerBand(
                    hz = 5000,
                    db = 0,
                ),
            )
        }
    }

    // Maps the device's factory preset index to a preset
    private fun getPreset(currentPresent: Int): MitedexEqualizerPreset {
        // Index 0 and anything above 6 also map to Flat, so getEq always gets a preset for an
        // unexpected factory index.
        return when (currentPresent) {
            // Index 1 is also what setEq uses when presetId is 0.
            1 -> MitedexEqualizerPreset.Flat
            2 -> MitedexEqualizerPreset.Bass
            3 -> MitedexEqualizerPreset.Treble
            4 -> MitedexEqualizerPreset.Vocal
            5 -> MitedexEqualizerPreset.Rock
            6 -> MitedexEqualizerPreset.Podcast
            else -> MitedexEqualizerPreset.Flat
        }
    }

}
