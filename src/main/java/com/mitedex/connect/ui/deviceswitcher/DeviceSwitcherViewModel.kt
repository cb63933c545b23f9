/*
 * Carries out device switcher actions by dispatching DeviceActions and DeviceSetupActions to the
 * shared AppStateRelay. It moves between screens through the coordinator and reports telemetry
 * with the current device attached. Selecting a device clears Constants.deviceCurrentIp,
 * dispatches change actions and goes back. Removing a device also clears stored names and
 * OneSignal tags.
 */
package com.mitedex.connect.ui.deviceswitcher

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.ui.devicesettings.DeviceSettingsViewModel
import com.mitedex.connect.util.MitedexTelemetry
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.onesignal.OneSignal
import com.milania.oskit.presentation.base.StateViewModel

class DeviceSwitcherViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {


    private val TAG_FIRM_VER = "FirmwareVersion"
    private val TAG_PROD_BUILD_NUM = "ProductBuildNumber"

    fun trackView(viewName: String){
        // The current device may be null here, and it is passed on as is.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun navigationButtonClicked() {
        coordinator.back()
    }

    fun addProductScannedClicked() {
        // Setup state is reset before navigating, so the scan flow does not inherit a previous
        // attempt.
        relay.dispatch(DeviceSetupActions.Reset)
        coordinator.navigate(Routes.welcome)
    }

    fun addProductClicked() {
        relay.dispatch(DeviceSetupActions.Reset)
        coordinator.navigate(Routes.deviceSetupChooser, Routes.home)
    }

    fun deviceSelected(device: MitedexProduct) {
        // Cleared on every selection, even when the tapped device is already current.
        Constants.deviceCurrentIp = ""

        // The user-initiated action fires only when serial numbers differ. For example, with
        // current A, tapping B dispatches both actions, while tapping A dispatches only
        // CurrentDeviceChanged.
        if (device.serialNumber != relay.state.devices.currentDevice?.serialNumber) {
            relay.dispatch(DeviceActions.UserInitiatedCurrentDeviceChanged(device))
        }

        // relay.state is read after the possible dispatch above, so the second argument reflects
        // the state after that action.
        relay.dispatch(DeviceActions.CurrentDeviceChanged(device, relay.state.devices.currentDevice))
        coordinator.back()
    }

    /**
     * True only for the device whose address matches the current device while the connection state
     * is Connected.
     */
    fun isDeviceConnected(device: MitedexProduct): Boolean {
        return AppStateRelay().state.devices.currentDevice?.address == device.address &&
            AppStateRelay().state.devices.connectionState == MitedexConnectionState.Connected
    }

    fun removeDevice(device: MitedexProduct) {

        // Remove the Names that are Saved within the SharedPrefs for Cinema Bars and The Fives/Sevens/Nines
        if(Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceTheFivesSevensNines()){
            // The gate tests the current device's type, not the removed device's. The cleanup is
            // skipped when Constants.mContext is null.
            Constants.mContext?.let { PreferenceCinemaFIves(it).removePrefSpecificDevice(device.address) }
        }

        // remove the device
        relay.dispatch(DeviceActions.RemoveUserDevice(device))
        // remove the OneSignal tags for the device firmware version and the product build number
        OneSignal.deleteTag(device.baseModelNumber + DeviceSettingsViewModel.TAG_FIRM_VER)
        // The firmware tag key is prefixed with baseModelNumber, while the build-number tag is
        // deleted under its bare name.
        OneSignal.deleteTag(DeviceSettingsViewModel.TAG_PROD_BUILD_NUM)
    }

    /**
     * Used by the fragment's render when no user devices remain.
     */
    fun navigateToWelcome() {
        coordinator.navigate(Routes.welcome)
    }

}
