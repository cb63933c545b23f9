/*
 * Fixed five-band gain tables for the named presets except Custom and Off, all listing 60, 250,
 * 1000, 4000 and 10000 in that order.
 */
package com.mitedex.connect.domain.models

object MitedexEqualizerPresetBandDefaults {
    /**
     * All gains are zero; these are also MitedexEqualizer's default bands.
     */
    val flat = listOf(
        MitedexEqualizerBand(60, 0),
        MitedexEqualizerBand(250, 0),
        MitedexEqualizerBand(1000, 0),
        MitedexEqualizerBand(4000, 0),
        MitedexEqualizerBand(10000, 0),
    )

    /**
     * Boosts the two lowest bands (+6, +2) and cuts the rest, down to -6 at 4000 and 10000.
     */
    val bass = listOf(
        MitedexEqualizerBand(60, 6),
        MitedexEqualizerBand(250, 2),
        MitedexEqualizerBand(1000, -2),
        MitedexEqualizerBand(4000, -6),
        MitedexEqualizerBand(10000, -6),
    )

    /**
     * Cuts everything through 1000 by 6, rising to +2 at 10000.
     */
    val treble = listOf(
        MitedexEqualizerBand(60, -6),
        MitedexEqualizerBand(250, -6),
        MitedexEqualizerBand(1000, -6),
        MitedexEqualizerBand(4000, -2),
        MitedexEqualizerBand(10000, 2),
    )

    /**
     * Peaks at 4000 (+6) with the two lowest bands cut by 6.
     */
    val vocal = listOf(
        MitedexEqualizerBand(60, -6),
        MitedexEqualizerBand(250, -6),
        MitedexEqualizerBand(1000, 2),
        MitedexEqualizerBand(4000, 6),
        MitedexEqualizerBand(10000, 2),
    )

    /**
     * Lifts 60 by 4 and dips to -6 at 1000 and 4000.
     */
    val rock = listOf(
        MitedexEqualizerBand(60, 4),
        MitedexEqualizerBand(250, -2),
        MitedexEqualizerBand(1000, -6),
        MitedexEqualizerBand(4000, -6),
        MitedexEqualizerBand(10000, -2),
    )

    /**
     * Gains climb by 2 per band, from -6 at 60 to +2 at 10000.
     */
    val podcast = listOf(
        MitedexEqualizerBand(60, -6),
        MitedexEqualizerBand(250, -4),
        MitedexEqualizerBand(1000, -2),
        MitedexEqualizerBand(4000, 0),
        MitedexEqualizerBand(10000, 2),
    )
}
