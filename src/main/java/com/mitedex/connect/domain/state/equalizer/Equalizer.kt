/*
 * Keeps the equalizer screen's state and turns equalizer actions into device reads and writes.
 * equalizerReducer changes state only from actions, while equalizerEffectsReducer sends the
 * requests to the current device's EqFeatureService. The effects then dispatch actions back, and
 * those actions reach equalizerReducer. The state holds two curves: eq is the working curve and
 * originalEq is the baseline. FetchEqualizerPreset sets both curves through InitializeEqualizer,
 * so it must run before Save or ResetEq have a useful baseline.
 */
package com.mitedex.connect.domain.state.equalizer

import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.services.feature.EqChange
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.debounceEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Debouncer
import com.milania.oskit.utils.Outcome

/**
 * Each band gets its own debounce key, made from this prefix plus the band's hz, for example
 * "eq_debounce_id_1000".
 */
const val EQ_DEBOUNCE_ID = "eq_debounce_id"

/**
 * InitializeEqualizer stores a copy as originalEq, so later EqChanged edits to eq leave the
 * baseline alone. Save moves the baseline up to the current curve. ResetEq only restores the local
 * curve here; handleResetEq writes the baseline to the device.
 */
fun equalizerReducer(action: OSAction, state: EqualizerState): EqualizerState = when (action) {
    is EqualizerActions.InitializeEqualizer -> state.copy(
        originalEq = action.eq.copy(),
        eq = action.eq
    )
    is EqualizerActions.Save -> state.copy(
        originalEq = state.eq.copy()
    )
    is EqualizerActions.ResetEq -> state.copy(
        eq = state.originalEq.copy()
    )
    is EqualizerActions.EqChanged -> state.copy(
        eq = action.eq
    )
    is EqualizerActions.DiscardChangesModal -> state.copy(discardChangesModalState = action.modalState)
    is EqualizerActions.LoadingChanged -> state.copy(isLoading = action.isLoading)
    is EqualizerActions.EqPresetsChange -> state.copy(presets = action.presetList)
    else -> state
}

/**
 * ResetEq is also handled by equalizerReducer, so one dispatch both restores local state and
 * starts the device write. Any other action gives EOE, meaning no effect.
 */
fun equalizerEffectsReducer(
    action: OSAction,
    state: AppState
): Effect = when (action) {
    is EqualizerActions.FetchEqualizerPreset -> handleFetchEqualizerPreset(state)
    is EqualizerActions.PresetChanged -> handlePresetChanged(state, action.eq)
    is EqualizerActions.BandChanged -> handleBandChanged(state, action.band, action.debouncer)
    is EqualizerActions.ResetEq -> handleResetEq(state)
    else -> EOE
}

/**
 * The preset list always comes from the device template, whether or not the read works. The read
 * curve and the loading flag change only when getEq succeeds.
 */
fun handleFetchEqualizerPreset(state: AppState): Effect = withEqualizerService(state) { service ->
    val currentDevice = state.devices.currentDevice ?: return@withEqualizerService EOE
    val eqPresets = currentDevice.template.eqPresets
    when (val result = service.getEq()) {
        is Outcome.Ok -> sequenceEffect(
            dispatchEffect(EqualizerActions.EqPresetsChange(eqPresets)),
            dispatchEffect(EqualizerActions.InitializeEqualizer(result.value)),
            dispatchEffect(EqualizerActions.LoadingChanged(false))
        )
        else -> dispatchEffect(EqualizerActions.EqPresetsChange(eqPresets))
    }
}

/**
 * presetId is the preset's ordinal plus one, so the preset with ordinal 0 is sent as id 1.
 */
fun handlePresetChanged(state: AppState, eq: MitedexEqualizer): Effect = withEqualizerService(state) { service ->
    val newEqualizer = state.equalizerView.eq.copy(
        preset = eq.preset,
        bands = eq.bands,
        presetId = eq.preset.ordinal + 1,
    )

    // For Custom, the local curve is not replaced. The fetch that follows reads the device's curve
    // back into state.
    when (service.setEq(newEqualizer, EqChange.Preset(eq.preset))) {
        is Outcome.Ok -> {
            sequenceEffect(
                if (eq.preset != MitedexEqualizerPreset.Custom) {
                    dispatchEffect(EqualizerActions.EqChanged(newEqualizer))
                } else EOE,
                dispatchEffect(EqualizerActions.LoadingChanged(true)),
                dispatchEffect(EqualizerActions.FetchEqualizerPreset)
            )
        }
        else -> EOE
    }
}

/**
 * Any band edit switches the curve to Custom. The preset before the edit decides whether the whole
 * curve or only the band is written.
 */
fun handleBandChanged(
    state: AppState,
    band: MitedexEqualizerBand,
    debouncer: Debouncer
): Effect = withEqualizerService(state) { service ->
    val preset = state.equalizerView.eq.preset
    val bands = state.equalizerView.eq.bands
    
    // Bands are matched by hz. If no band matches, the bands stay as they were; if several share
    // the hz, all of them are replaced.
    val newBands = bands.map { existing ->
        if (band.hz == existing.hz) band else existing
    }
    val newEqualizer = MitedexEqualizer(MitedexEqualizerPreset.Custom, newBands)

    // Each band has its own debounce id, so repeated edits to one band debounce against each
    // other.
    sequenceEffect(dispatchEffect(EqualizerActions.EqChanged(newEqualizer)), debounceEffect(
        "${EQ_DEBOUNCE_ID}_${band.hz}",
        runEffect {
            // The local curve updates before the device write. Loading is cleared when the write
            // ends; a failed write reloads the curve from the device.
            sequenceEffect(
                dispatchEffect(EqualizerActions.LoadingChanged(true)),
                // Leaving a non-custom preset sends the whole curve; within custom only the changed band is sent.
                if (preset != MitedexEqualizerPreset.Custom) {
                    runEffect {
                        when (service.setEq(newEqualizer, EqChange.All)) {
                            is Outcome.Ok -> dispatchEffect(EqualizerActions.LoadingChanged(false))
                            else -> sequenceEffect(
                                dispatchEffect(EqualizerActions.LoadingChanged(false)),
                                dispatchEffect(EqualizerActions.FetchEqualizerPreset)
                            )
                        }
                    }
                } else {
                    runEffect {
                        when (service.setEq(newEqualizer, EqChange.Band(band))) {
                            is Outcome.Ok -> dispatchEffect(EqualizerActions.LoadingChanged(false))
                            else -> sequenceEffect(
                                dispatchEffect(EqualizerActions.LoadingChanged(false)),
                                dispatchEffect(EqualizerActions.FetchEqualizerPreset)
                            )
                        }
                    }
                }
            )
        },
        250,
        5000
    ))
}

/**
 * Both outcomes give EOE, so nothing runs afterwards. The local curve was already restored by
 * equalizerReducer.
 */
fun handleResetEq(state: AppState): Effect = withEqualizerService(state) { service ->
    val originalEqualizer = state.equalizerView.originalEq

    when (service.setEq(originalEqualizer, EqChange.All)) {
        is Outcome.Ok -> EOE
        else -> EOE
    }
}

private fun withEqualizerService(
    state: AppState,
    block: suspend (EqFeatureService) -> Effect
): Effect {
    // If there is no current device, or its peripheralService does not implement EqFeatureService,
    // the action does nothing.
    val service = state.devices.currentDevice?.peripheralService as? EqFeatureService
        ?: return EOE
    // The service is taken from the state at the time the effect is built. The suspend block,
    // which calls that service, only runs when the effect runs.
    return runEffect { block(service) }
}
