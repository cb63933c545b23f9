/*
 * Connects the speaker placement screen to the shared app state by turning screen events into
 * dispatched actions and telemetry calls. The dispatched actions change relay state, which the
 * fragment receives through render.
 */
package com.mitedex.connect.ui.speakerplacement

import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel
import java.util.ArrayList

class SpeakerPlacementViewModel(
	relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
	fun trackView(viewName: String) {
		mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
	}

	fun onNavigationButtonClicked() {
		coordinator.back()
	}

	/**
	 * Sends the given bytes for the BoundryGain characteristic under EqService; the fragment
	 * builds the bytes with getBytesForBoundryGain.
	 */
	fun onSpeakerPlacementClicked(data: ByteArray) {
		dispatch(
			DeviceBleInteractionsActions.BoundryGainChanged(
				MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain,
				MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
				data
			)
		)
	}

	fun getBoundryGainData() {
		// The fetched values arrive later in state rather than being returned here.
		dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.allBoundryGainCommands))
	}

	fun notifyInputChanged(input: ArrayList<String>) {
		dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(input))
	}

	fun trackSpeakerPlacement(status: String) {
		// The status string is passed on unchanged.
		mitedexTelemetry.trackCharacteristics(status)
	}
}
