package com.mitedex.connect.domain.state.bragianc

import com.mitedex.connect.domain.models.MitedexPassthrough

/**
 * Represents the state information for Active Noise Cancellation (ANC) and transparency.
 *
 * @property transparencyEnabled Whether transparency mode is currently enabled.
 * @property ancEnabled Whether Active Noise Cancellation (ANC) is currently enabled.
 * @property transparencyMode The current passthrough mode used for transparency.
 * @property transparencyLevel The current level used for transparency.
 * @property ancMode The current passthrough mode used for Active Noise Cancellation (ANC).
 * @property ancLevel The current level used for Active Noise Cancellation (ANC).
 * @property callTransparencyIsEnabled Whether call transparency is enabled.
 * @property transparencyPauseIsEnabled Whether transparency pause is enabled.
 * @property isLoading Whether the state is currently loading.
 */
data class RenteniaAncState(
    val transparencyEnabled: Boolean = false,
    val ancEnabled: Boolean = false,
    val transparencyMode: MitedexPassthrough = MitedexPassthrough.Medium,
    val transparencyLevel: Int = 0,
    val ancMode: MitedexPassthrough = MitedexPassthrough.Medium,
    val ancLevel: Int = 100,
    val callTransparencyIsEnabled: Boolean = false,
    val transparencyPauseIsEnabled: Boolean = false,
    val isLoading: Boolean = false,
)
