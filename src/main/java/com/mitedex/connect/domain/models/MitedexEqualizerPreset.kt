package com.mitedex.connect.domain.models

/**
 * Encoded by name inside MitedexEqualizer, so renaming an entry changes its serialized form.
 */
enum class MitedexEqualizerPreset {
    Flat,
    Bass,
    Treble,
    Vocal,
    Rock,
    Podcast,
    Custom,
    Off,
}
