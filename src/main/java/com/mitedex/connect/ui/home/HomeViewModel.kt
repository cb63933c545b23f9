/*
 * Backs the home screen: each UI handler either asks the coordinator to open a route or dispatches
 * an action into the shared app state held by the relay, reading the current device from
 * relay.state to choose a route or skip work. Device-control writers send a raw payload with a
 * characteristic and its service inside a BLE interaction action, and the toggles also send a
 * telemetry string first. The *Updated setters store values the device reported, and the
 * SetIsTaskFinish flag drives a loading indicator. Most dispatches are wrapped so that an
 * Exception is printed rather than passed back to the view.
 */
package com.mitedex.connect.ui.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.domain.state.devicename.DeviceNameActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.domain.state.moremodel.MoreModelActions
import com.mitedex.connect.ui.DemoMode
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

/**
 * The relay that holds AppState is passed to the StateViewModel base; dispatch and coordinator,
 * used throughout, are not declared in this class.
 */
class HomeViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String)
    {
        // The event is tagged with whatever device is current in state at call time, which may be
        // null.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun trackPromptTelemetry(promptStatus: String, statusInfo: Map<String, String>)
    {
        mitedexTelemetry.trackPromptedStatus(promptStatus,statusInfo)
    }

    fun equalizerButtonClicked() {
        coordinator.navigate(Routes.homeEqualizer)
    }

    /**
     * One device family has its own EQ screen; every other device falls back to the generic device
     * EQ route.
     */
    fun fivesEqClicked() {
        if (Constants.isCurrentCinema600Device()) {
            coordinator.navigate(Routes.cinema600Eq)
        } else {
            coordinator.navigate(Routes.deviceEq)
        }
    }


    fun passthroughButtonClicked() {
        coordinator.navigate(Routes.homePassthrough)

    }

    fun renteniaANCButtonClicked() {
        coordinator.navigate(Routes.renteniaAnc)
    }


    fun settingsButtonClicked() {
        coordinator.navigate(Routes.deviceSettings)
    }

    fun interactionsButtonClicked() {
        coordinator.navigate(Routes.deviceInteractions)
    }

    fun inputButtonClicked() {
        coordinator.navigate(Routes.deviceInput)
    }


    fun cinemaVirtualRemoteButtonClicked() {
        coordinator.navigate(Routes.cinemaVirtualRemote)
    }

    fun cinema600VirtualRemoteButtonClicked() {
        coordinator.navigate(Routes.cinema600VirtualRemote)
    }

    fun cinemaInputButtonClicked() {
        coordinator.navigate(Routes.cinemaDeviceInput)
    }

    fun helpButtonClicked() {
        coordinator.navigate(Routes.deviceHelp)
    }

    fun aboutMenuItemClicked() {
        coordinator.navigate(Routes.about)
    }

    /**
     * Resets the device setup state
     */
    fun onResume() {
        try {
            // An Exception from this dispatch is printed and swallowed, so it does not leave the
            // resume callback.
            dispatch(DeviceSetupActions.Reset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun connectToDevice(isPairRequest: Boolean) {
        try {
            // The pair flag is written to the shared Constants object first, so it is already in
            // place when the connect action is dispatched.
            Constants.pairRequest = isPairRequest
            dispatch(DeviceActions.ConnectToCurrentDevice)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deviceSwitcherClicked() {
        coordinator.navigate(Routes.deviceSwitcher)
    }

    fun showReportDefect() {
        coordinator.navigate(Routes.reportDefect)
    }

    fun helpMenuClicked() {
        coordinator.navigate(Routes.supportMenu)
    }

    fun supportMenuClicked() {
        coordinator.navigate(Routes.supportMenu)
    }


    fun enableDemoMode() {
        // Passes this view model's own coroutine scope, so work DemoMode launches in it is
        // cancelled when the view model is cleared.
        DemoMode.enableDemoMode(viewModelScope, relay)
    }

    fun pauseSubsciptions() {
        try {
            // Only the ANC subscription is closed here; no other subscription is touched.
            dispatch(DeviceActions.CloseAncSubscription)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkMoreModel() {
        try {
            dispatch(MoreModelActions.CheckMoreModel)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Telemetry is sent before the dispatch, so the toggle is recorded even if the write then
     * fails. The event text is the name prefix from CinemaStreamUtil plus a fixed suffix, so a
     * prefix X gives "X - Landing - Dynamic Bass Toggled On".
     */
    fun setDynamicBass(bytes: ByteArray, checked: Boolean) {
        if(checked)
        {
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Dynamic Bass Toggled On")
        }else{
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Dynamic Bass Toggled Off")
        }
        try {
            // The bytes go unchanged to the DynamicBass characteristic under the EQ service;
            // checked only selects the telemetry wording and is not encoded into the payload.
            dispatch(
                DeviceBleInteractionsActions.DynamicBassChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass,
                    MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                    bytes
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as setDynamicBass: telemetry wording from checked, then the caller's bytes go
     * unchanged to NightMode under the EQ service.
     */
    fun setNightMode(bytes: ByteArray, checked: Boolean) {
        if(checked)
        {
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Night Mode Toggled On")
        }else{
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Night Mode Toggled Off")
        }

        try {
            dispatch(
                DeviceBleInteractionsActions.NightModeChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.NightMode,
                    MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                    bytes
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDynamicBassUpdated(state: Boolean) {
        try {
            // The value is dispatched before the finish flag, so the flag is raised only after the
            // update has been sent to the store.
            dispatch(DeviceBleInteractionsActions.SetDB(state))
            dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setNightModeUpdated(state: Boolean) {
        try {
            dispatch(DeviceBleInteractionsActions.SetNM(state))
            // For the cinema bar device type the finish flag is left alone here, while
            // setDynamicBassUpdated sets it for every device.
            if (!Constants.isCurrentDeviceCinemaBar()) {
                dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the finish flag to true at once and posts a reset to false on the main looper after
     * loaderTime milliseconds; 1500 keeps it true for about 1.5 s. The Handler is not kept, so a
     * pending reset cannot be cancelled, and overlapping calls each set the flag back to false
     * when their own delay ends.
     */
    fun showProgressIndicator(loaderTime: Long) {
        try {
            dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(false))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, loaderTime)
    }

    fun setMuteUpdated(state: Boolean) {
        try {
            dispatch(DeviceBleInteractionsActions.SetMT(state))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun setVolumeUpdated(state: Int) {
        var value = state
        // For devices matched by this Constants check, the reported volume is offset by
        // HomeFragment.ONE_VAL before it is stored; for every other device the value is stored as
        // given.
        value = if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            (state + HomeFragment.ONE_VAL)
        } else {
            state
        }
        try {
            dispatch(DeviceBleInteractionsActions.SetVL(value))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun notifyInputChanged(input: java.util.ArrayList<String>) {
        // No try/catch here, so an exception from this dispatch reaches the caller.
        dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(input))
    }

    /**
     * Mute follows the toggle pattern: telemetry first, then the caller's bytes go to Mute under
     * the volume service.
     */
    fun setMuteStatus(bytes: ByteArray, checked: Boolean) {
        if(checked)
        {
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Mute Toggled On")
        }else{
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Mute Toggled Off")
        }
        try {
            dispatch(
                DeviceBleInteractionsActions.MuteChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.Mute,
                    MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService,
                    bytes
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bytes pass unchanged to MasterVolume under the volume service, and no telemetry is sent,
     * unlike the mute toggle.
     */
    fun setMasterVolumeStatus(bytes: ByteArray) {
        try {
            dispatch(
                DeviceBleInteractionsActions.MasterVolumeChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume,
                    MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService,
                    bytes
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun reviseConnectionState(connected: MitedexConnectionState) {
        val currentDevice = relay.state.devices.currentDevice
        // A reconnect is dispatched only when the current device exists and has the RENTENIA_ANC
        // feature. In every other case this does nothing.
        if (currentDevice != null && currentDevice.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) {
            try {
                dispatch(DeviceActions.ConnectToCurrentDevice)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps a mode key to a suffix with a leading space: "nightMode_2" gives " 2" and "nightMode_1"
     * gives " 1", while "off" and any other string give an empty string, so the result can be
     * appended straight to a label.
     */
    fun updatedNightMode(currMode: String): String {
        val updatedNtMode: String
        updatedNtMode = when (currMode) {
            "nightMode_1" -> {
                " ".plus("1")
            }
            "nightMode_2" -> {
                " ".plus("2")
            }
            "off" -> {
                ""
            }
            else -> {
                ""
            }
        }
        return updatedNtMode
    }

    /**
     * Requests the landing-page command list in one fetch action; getVolume, getPowerToggleMode
     * and fetchInputData use the same action with other lists.
     */
    fun fetchControls()
    {
        try {
            dispatch(
                DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                    MitedexBleAdditionalFeatureGATT.landingPageCinemaCommand
                )
            )
        }catch(e:Exception)
        {
            e.printStackTrace()
        }

    }

    /**
     * One-byte payload values: byte0 is sent for the previous- and next-track writes, and the
     * play/pause write picks one of the two from the stored mode.
     */
    val byte0: Byte = 0b0
    val byte1: Byte = 0b1
    fun onPowerModeChanged(bytes: ByteArray) {
        // Unlike most writers here, this dispatch has no try/catch, so a failure propagates to the
        // caller.
        dispatch(
            DeviceBleInteractionsActions.AutoPowerChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                bytes
            )
        )
    }

    fun setConnectionStateIdle() {
        try {
            dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Idle))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initializeUpdateAvailabilityCheck() {
        try {
            // Both checks share one try, so if the first dispatch throws, the firmware check is
            // not dispatched.
            dispatch(DeviceActions.CheckForUpdates())
            dispatch(DeviceFirmwareActions.CheckForFirmwareUpdates)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Route choice, in order: a current device built on the true-wireless template gets
     * DeviceFirmwareTW. Otherwise, a device matching none of the three Constants checks gets
     * DeviceFirmware, the check also used by setVolumeUpdated selects DeviceFirmwareOneThree, and
     * the two remaining families get DeviceFirmwareFives. A null current device fails the template
     * test and goes on to the Constants checks. Every route is built with false.
     */
    fun redirectToUpdateScreen() {
        val currentProduct = relay.state.devices.currentDevice
        coordinator.navigate(
            if (currentProduct?.template == t5TrueWirelessDeviceTemplate) {
                Routes.DeviceFirmwareTW(false)
            } else {
                (if (!Constants.isCurrentDeviceTheFivesSevensNines() && !Constants.isCurrentCinema600Device() && !Constants.isCurrentDeviceOneThreeNashVilleAustin())
                    Routes.DeviceFirmware(false) else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) Routes.DeviceFirmwareOneThree(
                    false
                ) else Routes.DeviceFirmwareFives(false))
            }
        )



    }

    fun getVolume() {
        try {
            dispatch(
                DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                    MitedexBleAdditionalFeatureGATT.masterVolumeCommand
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun saveProductName(name: String) {
        try {
            // The name is passed unchanged; this method does not trim or check it.
            dispatch(
                DeviceNameActions.SaveName(
                    name
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun callAPIForFirmwareTelemetry(mContext: Context) {
        try {
            // The caller's Context is passed straight through with false and is not stored in this
            // view model.
            CinemaStreamUtil().callTelemetryAPIForFives(mContext, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Falls back to the first saved device when the current device is not among the user's devices
     */
    fun loadProperVersionProduct() {
        try {
            // Only the four device families checked here take part; for any other current device
            // nothing changes.
            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentT5Device() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                val userDevices = AppStateRelay().state.devices.userDevices
                if (userDevices.isNotEmpty()) {
                    // Devices are matched by serial number, and an empty saved list skips the
                    // check entirely.
                    if (userDevices.find { it.serialNumber == AppStateRelay().state.devices.currentDevice?.serialNumber }==null) {
                        // The first saved device becomes current, and the action also carries the
                        // previous current device.
                        relay.dispatch(DeviceActions.CurrentDeviceChanged(userDevices[0], relay.state.devices.currentDevice))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPowerToggleMode() {
        try {
            dispatch(
                DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                    MitedexBleAdditionalFeatureGATT.powerToggleCommands
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes PowerToggle under the UI service, the same service onPowerModeChanged uses for
     * PowerMode; this writer catches exceptions and that one does not.
     */
    fun setPowerToggleMode(bytes: ByteArray) {
        try {
            dispatch(
                DeviceBleInteractionsActions.PowerStateChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle,
                    MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                    bytes
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onPlayPauseModeChanged() {
        // A stored mode of 1 sends byte0, and any other value, including 0, sends byte1, so each
        // call writes the opposite of the stored mode.
        val valueByte = if (AppStateRelay().state.deviceBleInteractionsState.playPauseMode == 1)
            byteArrayOf(byte0)
        else
            byteArrayOf(byte1)

        try {
            dispatch(
                DeviceBleInteractionsActions.PlayPauseModeChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode,
                    MitedexBleAdditionalFeatureGATT.Characteristic.AVTransportService,
                    valueByte
                )
            )

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onPrevTrackModeChanged() {
        try {
            // Sends byte0 on every call, so repeated calls write the same one-byte payload to
            // PrevTrackMode.
            dispatch(DeviceBleInteractionsActions.PrevTrackModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.AVTransportService,
                byteArrayOf(byte0)
            ))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onNextTrackModeChanged() {
        try {
            dispatch(
                DeviceBleInteractionsActions.NextTrackModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.AVTransportService,
                byteArrayOf(byte0)
            ))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    fun tractDetailsScreen() {
        coordinator.navigate(Routes.oneThreeBTrackDetails)
    }

    fun fetchInputData() {
        try {
            // Requests every command in allInputCommands through a single fetch action.
            dispatch(
                DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                    MitedexBleAdditionalFeatureGATT.allInputCommands
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
