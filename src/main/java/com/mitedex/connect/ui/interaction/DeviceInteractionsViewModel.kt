/*
 * Turns UI events for device interactions into coordinator navigation or DeviceInteractionsActions
 * dispatched through the relay-backed StateViewModel. Reads of the shared AppState go through
 * relay.state: the setup product or current device for telemetry, and the setup product's features
 * when choosing the next screen. Switch handlers pass their checked value straight into actions.
 * The fetch methods dispatch requests that take no arguments.
 */
package com.mitedex.connect.ui.interaction

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.models.ControlIndex
import com.mitedex.connect.domain.models.ControlType
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexInteractionType
import com.mitedex.connect.domain.models.PressNumber
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceInteractions.DeviceInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceInteractionsViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) : StateViewModel<AppState>(relay) {
    fun trackView(viewName: String, isInSetup: Boolean = false) {
        // Telemetry is tagged with the product under setup when isInSetup is true, otherwise with
        // the current device.
        mitedexTelemetry.trackViewEvent(viewName, if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice)
    }
    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun interactionDetailBackPressed() {
        coordinator.back()
    }

    fun onInteractionPressed(pressNumber: PressNumber, controlType: ControlType) {
        // Passes the press number and control type to the hot keys route, wrapped in a HotKeyType.
        coordinator.navigate(Routes.DeviceInteractionsHotKeys(HotKeyType(pressNumber, controlType)))
    }

    fun setInteractionSelected(controlIndex: ControlIndex, interaction: MitedexInteractionType) {
        // Each of the six supported indices maps to its own press-count and media/telephony
        // action, which carries only the inner interaction value and not the wrapper's icon or
        // selection flag. For example, DOUBLE_TELEPHONY dispatches DoublePressTelephonyChanged.
        // Any other index dispatches nothing.
        when (controlIndex) {
            ControlIndex.SINGLE_MEDIA -> dispatch(DeviceInteractionsActions.SinglePressMediaChanged(interaction.interaction))
            ControlIndex.SINGLE_TELEPHONY -> dispatch(DeviceInteractionsActions.SinglePressTelephonyChanged(interaction.interaction))
            ControlIndex.DOUBLE_MEDIA -> dispatch(DeviceInteractionsActions.DoublePressMediaChanged(interaction.interaction))
            ControlIndex.DOUBLE_TELEPHONY -> dispatch(DeviceInteractionsActions.DoublePressTelephonyChanged(interaction.interaction))
            ControlIndex.TRIPLE_MEDIA -> dispatch(DeviceInteractionsActions.TriplePressMediaChanged(interaction.interaction))
            ControlIndex.TRIPLE_TELEPHONY -> dispatch(DeviceInteractionsActions.TriplePressTelephonyChanged(interaction.interaction))
            else -> {//Unsupported ControlIndex
            }
        }
    }

    /**
     * Each switch handler forwards the checked value unchanged, and the action's handling decides
     * what it changes.
     */
    fun onRejectCall(checked: Boolean) {
        dispatch(DeviceInteractionsActions.CallRejectSwitchChanged(checked))
    }

    fun onNextTrack(checked: Boolean) {
        dispatch(DeviceInteractionsActions.NextTrackSwitchChanged(checked))
    }

    fun onAcceptCall(checked: Boolean) {
        dispatch(DeviceInteractionsActions.AcceptCallSwitchChanged(checked))
    }

    fun onSoloMode(checked: Boolean) {
        dispatch(DeviceInteractionsActions.SoloModeSwitchChanged(checked))
    }

    /**
     * Despite the name, this returns nothing and only dispatches FetchAllDeviceCommands, as
     * getUsedGestures and getSoloMode do with their own fetch actions.
     */
    fun getDeviceCommands() {
        dispatch(DeviceInteractionsActions.FetchAllDeviceCommands)
    }

    fun navigateToNext() {
        // Without a product under setup nothing happens; devices with RENTENIA_ANC see the ANC setup
        // instructions before the registration prompt.
        relay.state.setup.productUnderSetup?.let { productUnderSetup ->
            if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) {
                coordinator.navigate(Routes.ancSetupInstructions)
            } else {
                coordinator.navigate(Routes.registrationPrompt)
            }
        }
    }

    fun onCalibrationClicked() {
        coordinator.navigate(Routes.calibration)
    }

    fun getUsedGestures() {
        dispatch(DeviceInteractionsActions.FetchDeviceGestures)
    }

    fun getSoloMode() {
        dispatch(DeviceInteractionsActions.FetchSoloMode)
    }
}
