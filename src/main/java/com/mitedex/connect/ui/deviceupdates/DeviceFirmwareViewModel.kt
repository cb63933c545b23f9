/*
 * Turns the firmware and software update screens' events into actions dispatched on the shared app
 * state relay, navigation calls on the inherited coordinator, and telemetry events. Most
 * dispatches sit in a try/catch that only prints the stack trace, so a failing dispatch never
 * reaches the caller. Which step comes next is read from relay state: the update device's template
 * picks between an instruction modal and a direct firmware fetch, and the current device's
 * template and Bluetooth state pick the post-upgrade result. The isInSetup flag, set through
 * setIsInSetup, changes back navigation and the route that returnToUpdateView goes back to.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceFirmwareViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {
    /**
     * Read by navigationButtonClicked and returnToUpdateView. Assigning it directly, rather than
     * through setIsInSetup, leaves the relay state unchanged.
     */
    var isInSetup: Boolean = false

    /**
     * The isInSetup parameter shadows the field and defaults to false, so the field is never
     * consulted here. A setup screen must pass true to report productUnderSetup instead of the
     * current device.
     */
    fun trackView(viewName: String, isInSetup: Boolean = false) {
        val connectedDevice = if (isInSetup) {
            relay.state.setup.productUnderSetup
        } else {
            relay.state.devices.currentDevice
        }
        mitedexTelemetry.trackViewEvent(viewName, connectedDevice)
    }

    fun trackFirmwareUpdateStatus(firmwareUpdateStatus: String, firmwareUpdateInfo: Map<String, String>) {
        mitedexTelemetry.trackFirmwareStatusUpdate(firmwareUpdateStatus, firmwareUpdateInfo)
    }

    fun trackError(
        status: String,
        targetFirmwareVersion: String,
    ) {
        val data = mutableMapOf<String, String>()

        // A missing device gives the text "null" here through toString, while a missing product ID
        // below falls back to an empty string.
        data["Current Firmware Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
        data["Target Firmware Version"] = targetFirmwareVersion
        data["Product ID"] = AppStateRelay().state.devices.currentDevice?.baseModelNumber ?: ""
        trackFirmwareUpdateStatus(status, data)
    }

    fun setIsInSetup(isInSetup: Boolean) {
        // The field is set before the dispatch, so navigation uses the new value even if the
        // dispatch throws.
        this.isInSetup = isInSetup
        try {
            relay.dispatch(DeviceFirmwareActions.IsInSetupChanged(isInSetup))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The update index is reset first. A failed reset is swallowed, and navigation still happens.
     */
    fun navigationButtonClicked() {
        try {
            dispatch(DeviceFirmwareActions.ResetUpdateIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isInSetup) {
            // During setup, these device families pop one screen. Other devices return to home
            // when the user already has devices, or to welcome for a first device.
            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                coordinator.back()
            } else if (relay.state.devices.userDevices.isNotEmpty()) {
                coordinator.back(Routes.home)
            } else {
                coordinator.back(Routes.welcome)
            }
        } else {
            coordinator.back()
        }
    }

    fun unconditionalBackNavigation() {
        coordinator.back()
    }

    fun initializeUpdateAvailabilityCheck() {
        try {
            relay.dispatch(DeviceFirmwareActions.CheckForFirmwareUpdates)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches the device battery action. The firmware availability check itself is started by
     * initializeUpdateAvailabilityCheck.
     */
    fun checkForUpdates() {
        try {
            relay.dispatch(DeviceActions.Battery)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The seven listed templates first get an instruction modal. Every other template, including a
     * null one when no update device is set, goes straight to FetchFirmware. For example, a device
     * with theSevensDeviceTemplate shows the modal, while the T5 II templates start the fetch at
     * once.
     */
    fun evaluateUpdateProcessQueue() {
        val template = relay.state.firmwareView.deviceForUpdate?.template
        if (template == t5TrueWirelessDeviceTemplate ||
            template == theFivesDeviceTemplate ||
            template == theNinesDeviceTemplate ||
            template == theMclarenNinesDeviceTemplate ||
            template == theSevensDeviceTemplate ||
            template == theOnePlusDeviceTemplate ||
            template == theThreePlusDeviceTemplate
        ) {
            dispatch(DeviceFirmwareActions.ShowInstructionModal)
        } else {
            beginUpdate()
        }
    }

    /**
     * Also reached from evaluateUpdateProcessQueue and from trackFirmwareUpdateRetry, so a retry
     * repeats the full fetch.
     */
    fun beginUpdate() {
        try {
            dispatch(DeviceFirmwareActions.FetchFirmware)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The user chose to retry after a failed update, so the update starts again.
     */
    @Suppress("UNUSED_PARAMETER")
    fun trackFirmwareUpdateRetry(targetFirmwareVersion: String) = beginUpdate()

    fun abortUpdate() {
        try {
            dispatch(DeviceFirmwareActions.AbortDfu)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A separate action from abortUpdate, so the state handling can tell a pause-triggered abort
     * apart from a user abort.
     */
    fun abortFromOnPause() {
        try {
            dispatch(DeviceFirmwareActions.AbortDfuFromOnPause)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the T5 template has a help video. Every other template makes this a no-op.
     */
    fun helpVideoButtonClicked() {
        val template = relay.state.firmwareView.deviceForUpdate?.template
        if (template == t5TrueWirelessDeviceTemplate) {
            coordinator.navigate(Routes.firmwareHelpVideoT5)
        }
    }

    fun helpButtonClicked() {
        coordinator.navigate(Routes.deviceHelpUpdate)
    }

    fun releaseNotesButtonClicked() {
        coordinator.navigate(Routes.textScroll)
    }

    /**
     * The url and label go unchanged into the web view route.
     */
    fun releaseNotesWebViewClicked(url: String, label: String) {
        coordinator.navigate(Routes.DeviceHelpWebView(url, label))
    }

    fun fetchRegistrationInformation() {
        try {
            dispatch(DeviceFirmwareActions.FetchRegistration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun displaySupport() {
        coordinator.navigate(Routes.deviceSupport)
    }

    fun navigateToSoftwareUpdate() {
        coordinator.navigate(Routes.deviceSoftware)
    }

    fun sendSoftwareUpdateRequest() {
        try {
            dispatch(DeviceFirmwareActions.SendSoftwareUpdateRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun navigateToMcuInstructions() {
        coordinator.navigate(Routes.deviceSoftwareUpdateInstruction)
    }

    fun navigateToSoftwareHelpVideo() {
        coordinator.navigate(Routes.softwareHelpVideoFives)
    }

    fun verifyUpdateSuccessful() {
        try {
            dispatch(DeviceFirmwareActions.VerifySoftwareUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun returnToUpdateView() {
        // Passes the current setup flag, so the update screen is returned to in the same mode.
        coordinator.back(Routes.DeviceFirmware(isInSetup))
    }

    fun returnToMCUUpdateInstructions() {
        try {
            dispatch(DeviceFirmwareActions.ResetSoftwareInstructionState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Everything here shares one try block. If a dispatch throws, coordinator.back is skipped as
     * well.
     */
    fun coordinatePostUpgradeNavigation() {
        try {
            dispatch(DeviceFirmwareActions.SetInitializingState)
            val coreConnectIsReady = relay.state.bluetooth.state is MitedexBluetoothState.Ready
            // True-wireless earbuds report the update result depending on the connection state
            if (relay.state.devices.currentDevice?.template == t5ANCTrueWirelessDeviceTemplate || relay.state.devices.currentDevice?.template == t5TrueWirelessDeviceTemplate ||
                relay.state.devices.currentDevice?.template == t5IITrueWirelessDeviceTemplate || relay.state.devices.currentDevice?.template == t5IISportTrueWirelessDeviceTemplate
            ) {
                // Ready sends UpdateComplete("START"). Any other Bluetooth state sends
                // UpdateDisconnected. Other templates get no result action and just navigate back.
                if (coreConnectIsReady) {
                    dispatch(DeviceFirmwareActions.UpdateComplete("START"))
                } else {
                    dispatch(DeviceFirmwareActions.UpdateDisconnected)
                }
            }
            coordinator.back()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the initializing state before the full reset. Unlike coordinatePostUpgradeNavigation,
     * it does not navigate.
     */
    fun onSuccessDialogPositiveForSetup() {
        try {
            dispatch(DeviceFirmwareActions.SetInitializingState)
            dispatch(DeviceFirmwareActions.Reset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendBatteryTelemetry(status: String, firmwareUpdateInfo: Map<String, String>) {
        mitedexTelemetry.trackBatteryStatusUpdate(status, firmwareUpdateInfo)
    }

    fun redirectToFAQ() {
        coordinator.navigate(Routes.deviceHelpFaq)
    }

    fun connectToDevice(){
        // The pair request flag is cleared before connecting, and stays cleared even if the
        // connect dispatch throws.
        Constants.pairRequest = false
        try {
            dispatch(DeviceActions.ConnectToCurrentDevice)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bytes are forwarded unchanged, together with the PowerMode characteristic and the
     * UIService service, to the BLE interactions action.
     */
    fun setAutoPower(bytes: ByteArray) {
        try {
            dispatch(
                DeviceBleInteractionsActions.AutoPowerChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode,
                    MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                    bytes
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
