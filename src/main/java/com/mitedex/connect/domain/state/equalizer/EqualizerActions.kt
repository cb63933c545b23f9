/*
 * Equalizer store actions, nested here but implementing OSAction directly rather than the
 * enclosing sealed class, which has no subclasses. Data actions deliver an equalizer, band, preset
 * list, modal state or loading flag; the objects signal fetch, save and reset.
 */
package com.mitedex.connect.domain.state.equalizer

import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.ModalState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.utils.Debouncer

sealed class EqualizerActions {
    data class InitializeEqualizer(val eq: MitedexEqualizer) : OSAction
    object FetchEqualizerPreset : OSAction
    /**
     * Because this is a data class, the debouncer is part of equals and hashCode.
     */
    data class BandChanged(val band: MitedexEqualizerBand, val debouncer: Debouncer) :
        OSAction

    data class PresetChanged(val eq: MitedexEqualizer) : OSAction
    data class DiscardChangesModal(val modalState: ModalState) : OSAction
    data class EqChanged(val eq: MitedexEqualizer) : OSAction
    data class LoadingChanged(val isLoading: Boolean) : OSAction
    data class EqPresetsChange(val presetList: List<MitedexEqualizerPreset>) : OSAction
    object Save : OSAction
    object ResetEq : OSAction
}
