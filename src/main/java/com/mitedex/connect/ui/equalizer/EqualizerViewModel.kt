/*
 * Turns equalizer screen events into EqualizerActions dispatched on the shared AppStateRelay, and
 * moves between screens through coordinator. Each dispatch is wrapped so that exceptions are
 * printed instead of thrown. Any screen exit that can lose edits first compares the current eq
 * with originalEq. The discard modal opens from navigationButtonClicked or
 * discardChangesModalVisible. Its positive button hides the modal, resets the eq and goes back,
 * while its negative button only hides it.
 */
package com.mitedex.connect.ui.equalizer

import androidx.lifecycle.viewModelScope

import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.ModalState
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.equalizer.EqualizerActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel
import com.milania.oskit.utils.Debouncer

class EqualizerViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
    /**
     * A single debouncer with a 250 ms wait is shared by every BandChanged dispatch, and it is
     * created with viewModelScope.
     */
    private val bandDebouncer = Debouncer(waitMs = 250, scope = viewModelScope)

    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(
            viewName,
            relay.state.devices.currentDevice
        )
    }

    /**
     * There are three cases. An unchanged eq goes back at once. A changed eq on any template other
     * than t5ANCTrueWirelessDeviceTemplate shows the modal and stays on the screen. A changed eq
     * on that template goes back without asking. A null current device does not match that
     * template, so it also shows the modal.
     */
    fun navigationButtonClicked() {
        // Checking to see if user has made any changes to the EQ Settings
        if (relay.state.equalizerView.eq != relay.state.equalizerView.originalEq) {
            val currentDevice =
                relay.state.devices.currentDevice

            // No need to save or reject changes on T5 ANC True Wireless
            if (currentDevice?.template != t5ANCTrueWirelessDeviceTemplate) {
                try {
                    relay.dispatch(EqualizerActions.DiscardChangesModal(ModalState.Visible))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                return
            }
        }

        // If they haven't made any changes, or are on the T5 ANC, navigate back
        coordinator.back()
    }

    fun initializeEq() {
        try {
            relay.dispatch(EqualizerActions.FetchEqualizerPreset)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun discardChangesModalVisible() {
        try {
            relay.dispatch(EqualizerActions.DiscardChangesModal(ModalState.Visible))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The modal is hidden before the reset, and back() still runs if either dispatch throws.
     */
    fun discardChangesModalPositiveClicked() {
        try {
            relay.dispatch(EqualizerActions.DiscardChangesModal(ModalState.Idle))
            relay.dispatch(EqualizerActions.ResetEq)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        coordinator.back()
    }

    fun discardChangesModalNegativeClicked() {
        try {
            relay.dispatch(EqualizerActions.DiscardChangesModal(ModalState.Idle))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun bandChanged(band: MitedexEqualizerBand) {
        try {
            // The debouncer is not applied here; it is sent along inside each action.
            relay.dispatch(EqualizerActions.BandChanged(band, bandDebouncer))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun presetChanged(preset: MitedexEqualizer) {
        try {
            relay.dispatch(EqualizerActions.PresetChanged(preset))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Goes back after Save even if the dispatch threw.
     */
    fun saveButtonClicked() {
        try {
            relay.dispatch(EqualizerActions.Save)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        coordinator.back()
    }

    fun goBack() {
        coordinator.back()
    }
}
