package com.mitedex.connect.domain.state.equalizer

import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.ModalState
import com.milania.oskit.domain.store.OSStateType

/**
 * By default originalEq and eq are both MitedexEqualizer(), and presets holds only Off.
 */
data class EqualizerState(
    val originalEq: MitedexEqualizer = MitedexEqualizer(),
    val eq: MitedexEqualizer = MitedexEqualizer(),
    val presets: List<MitedexEqualizerPreset> = listOf(MitedexEqualizerPreset.Off),
    val discardChangesModalState: ModalState = ModalState.Idle,
    val isLoading: Boolean = false,
) : OSStateType
