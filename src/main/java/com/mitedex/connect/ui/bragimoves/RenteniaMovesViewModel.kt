/*
 * Turns input on the button gesture screen into dispatched actions and coordinator navigation,
 * both supplied by the StateViewModel base class. Telemetry goes to the product under setup or to
 * the current device, chosen by the isInSetup flag. Each method returns nothing. The fetch methods
 * only dispatch a request, so any result has to be read later from the relay's AppState.
 */
package com.mitedex.connect.ui.bragimoves

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.models.ControlIndex
import com.mitedex.connect.domain.models.ControlType
import com.mitedex.connect.domain.models.MitedexInteractionType
import com.mitedex.connect.domain.models.PressNumber
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceInteractions.DeviceInteractionsActions
import com.mitedex.connect.ui.interaction.HotKeyType
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class RenteniaMovesViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) :
    StateViewModel<AppState>(relay) {

    fun trackView(viewName: String, isInSetup: Boolean = false) {
        // The isInSetup flag picks who the view is credited to. For example, trackView("X", true)
        // reports against setup.productUnderSetup, while the default false reports against
        // devices.currentDevice.
        mitedexTelemetry.trackViewEvent(viewName, if(isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    /**
     * This does exactly what onNavigationButtonClicked does: both call coordinator.back().
     */
    fun interactionDetailBackPressed() {
        coordinator.back()
    }

    fun onInteractionPressed(
        pressNumber: PressNumber,
        controlType: ControlType,
    ) {
        // The press count and control type are wrapped together in a HotKeyType and passed as the
        // route argument, so the hot key screen receives which gesture slot was tapped.
        coordinator.navigate(
            Routes.DeviceInteractionsHotKeys(HotKeyType(pressNumber, controlType))
        )
    }

    fun setInteractionSelected(controlIndex: ControlIndex, interaction: MitedexInteractionType) {
        // Each of the six press and control pairs maps to its own action, which carries
        // interaction.interaction. For example, DOUBLE_TELEPHONY sends
        // DoublePressTelephonyChanged. Any other ControlIndex falls into the empty else branch and
        // dispatches nothing.
        when (controlIndex) {
            ControlIndex.SINGLE_MEDIA -> dispatch(
                DeviceInteractionsActions.SinglePressMediaChanged(
                    interaction.interaction
                )
            )
            ControlIndex.SINGLE_TELEPHONY -> dispatch(
                DeviceInteractionsActions.SinglePressTelephonyChanged(
                    interaction.interaction
                )
            )
            ControlIndex.DOUBLE_MEDIA -> dispatch(
                DeviceInteractionsActions.DoublePressMediaChanged(
                    interaction.interaction
                )
            )
            ControlIndex.DOUBLE_TELEPHONY -> dispatch(
                DeviceInteractionsActions.DoublePressTelephonyChanged(
                    interaction.interaction
                )
            )
            ControlIndex.TRIPLE_MEDIA -> dispatch(
                DeviceInteractionsActions.TriplePressMediaChanged(
                    interaction.interaction
                )
            )
            ControlIndex.TRIPLE_TELEPHONY -> dispatch(
                DeviceInteractionsActions.TriplePressTelephonyChanged(
                    interaction.interaction
                )
            )
            else -> {}
        }
    }

    /**
     * The switch and fetch methods wrap dispatch in try/catch. An exception is printed and not
     * rethrown, so the caller is never told that the change failed.
     */
    fun onRejectCall(checked: Boolean) {
        try {
            dispatch(DeviceInteractionsActions.CallRejectSwitchChanged(checked))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onNextTrack(checked: Boolean) {
        try {
            dispatch(DeviceInteractionsActions.NextTrackSwitchChanged(checked))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onAcceptCall(checked: Boolean) {
        try {
            dispatch(DeviceInteractionsActions.AcceptCallSwitchChanged(checked))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for every device command. Nothing comes back from this call, so callers must watch
     * state for the outcome.
     */
    fun getDeviceCommands() {
        try {
            dispatch(DeviceInteractionsActions.FetchAllDeviceCommands)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The forward step from this screen goes to the registration prompt route.
     */
    fun navigateToNext() {
        this.coordinator.navigate(Routes.registrationPrompt)
    }

    /**
     * Requests the gestures in use, with the same swallow-and-print handling as the other fetches.
     */
    fun getUsedGestures() {
        try {
            dispatch(DeviceInteractionsActions.FetchDeviceGestures)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests solo mode, which is handled the same way as the other fetches.
     */
    fun getSoloMode() {
        try {
            dispatch(DeviceInteractionsActions.FetchSoloMode)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
