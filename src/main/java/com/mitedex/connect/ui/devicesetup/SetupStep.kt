/*
 * Names the device setup steps; the registration prompt's skip button passes REGISTRATION_PROMPT
 * to name the step being left.
 */
package com.mitedex.connect.ui.devicesetup

@Suppress("unused")
enum class SetupStep {
    CONNECTION,
    NETWORK_CONNECTION,
    MUSIC_STREAMING_PROMPT,

    REGISTRATION,

    REGISTRATION_PROMPT,
    VARIANT_SELECTION,

    INTERACTIONS_INSTRUCTIONS,
    INTERACTION_PROMPT,

    ANC_INSTRUCTIONS,
    ANC_PROMPT,

    DFU,
    NAME_SELECTION,

    DIRAC_INTRO,
    DIRAC_DEMO,
    RENTENIA_INTRO,
    RENTENIA_PROMPT,
}
