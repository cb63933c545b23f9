/*
 * Backs the device settings screen. Each handler either navigates through the coordinator or
 * dispatches an action to the shared AppState relay, and it often branches on the device-family
 * checks in Constants. The BLE setters first send a telemetry line built from the device family
 * name and the toggle direction. They then dispatch a change action that carries the caller's
 * bytes together with a characteristic and service pair. Device removal may clear stored
 * preferences, deletes push tags and then picks a route. selectedDeviceInput turns a numeric input
 * index into a label, and the numbering differs per device family.
 */
package com.mitedex.connect.ui.devicesettings

import androidx.annotation.DrawableRes
import com.mitedex.connect.R
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.state.deviceInteractions.DeviceInteractionsActions
import com.mitedex.connect.domain.state.deviceRegistration.DeviceRegistrationActions
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.MitedexTelemetry
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.onesignal.OneSignal
import com.milania.oskit.presentation.base.StateViewModel

/**
 * coordinator and dispatch come from StateViewModel; the relay is read directly as relay.state for
 * the current device and the user device list.
 */
class DeviceSettingsViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {

    companion object {
        /**
         * TAG_FIRM_VER is appended to a model number to form a OneSignal tag key, while
         * TAG_PROD_BUILD_NUM is used as the key itself; both are public.
         */
        val TAG_FIRM_VER = "FirmwareVersion"
        val TAG_PROD_BUILD_NUM = "ProductBuildNumber"
        /**
         * These labels are what selectedDeviceInput returns, and STR_EMPTY is returned for any
         * index a device family does not map.
         */
        private val TYPE_INP_TV = "TV"
        private val TYPE_INP_BLE = "Bluetooth"
        private val TYPE_INP_OPTICAL = "Optical"
        private val TYPE_INP_ANG = "Analog"
        private val TYPE_INP_USB = "USB"
        private val TYPE_INP_PHONO = "Phono"
        private val STR_EMPTY = ""
        private val TYPE_INP_DIGITAL = "Digital"
    }

    fun trackView(viewName: String) {
        // The current device is passed as it stands and may be null.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun onNavigationButtonClicked() = coordinator.back()

    fun onEqualizerClicked() = coordinator.navigate(Routes.settingsEqualizer)

    fun fivesEqClicked() {
        // A Cinema 600 gets its own EQ route, and every other device goes to deviceEqUpdate.
        if (Constants.isCurrentCinema600Device()) {
            coordinator.navigate(Routes.cinema600Eq)
        } else {
            coordinator.navigate(Routes.deviceEqUpdate)
        }
    }

    fun onSpeakerPlacementClicked() = coordinator.navigate(Routes.settingSpeakerPlacement)

    fun onDeviceSubwooferClicker() = coordinator.navigate(Routes.deviceSubwoofer)

    fun onPassthroughClicked() = coordinator.navigate(Routes.settingsPassthrough)

    fun onProductClicked() = coordinator.navigate(Routes.settingsProduct)

    fun onNetworkConnectionClicked() = coordinator.navigate(Routes.DeviceNetworkConnection(false))

    fun onAmazonAlexaClicked() = coordinator.navigate(Routes.AmazonAlexa())

    fun onSpotifyClicked() = coordinator.navigate(Routes.Spotify())

    fun onDeviceNameClicked() = coordinator.navigate(Routes.DeviceName())

    fun helpButtonClicked() {
        coordinator.navigate(Routes.settingDeviceHelp)
    }

    fun onFirmwareClicked() = coordinator.navigate(
        when {
            // Branch order matters: the T5 template is compared first, so a T5 device never
            // reaches the family checks. Within the second branch, a OneThree device takes
            // DeviceFirmwareOneThree even though the same condition also admits Fives and Cinema
            // 600 devices. Those two get DeviceFirmwareFives, and anything left over gets
            // DeviceFirmware.
            relay.state.devices.currentDevice?.template == t5TrueWirelessDeviceTemplate -> Routes.DeviceFirmwareTW(
                false
            )
            Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin() -> {
                if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) Routes.DeviceFirmwareOneThree(
                    false
                )
                else Routes.DeviceFirmwareFives(false)
            }
            else -> Routes.DeviceFirmware(false)
        }
    )

    fun onRegistrationClicked() {
        // The registration state is reset only after the navigation call has been made.
        coordinator.navigate(Routes.Registration(false))
        relay.dispatch(DeviceRegistrationActions.Reset)
    }

    fun onRenteniaAncClicked() = coordinator.navigate(Routes.RenteniaAnc())

    fun onRenteniaInteractionsClicked() = coordinator.navigate(Routes.DeviceInteractions())

    fun onDiracHDSound() = coordinator.navigate(Routes.diracHdSound)

    fun getDiracHdSound() = dispatch(DeviceInteractionsActions.FetchDiracHdSound)

    fun onRemoveDeviceClicked() {
        val device = relay.state.devices.currentDevice

        if (device != null) {
            // The count is taken before RemoveUserDevice is dispatched, so a size of 1 means the
            // device being removed is the last one. For example, with two devices the screen goes
            // back, and with one it goes to the welcome route.
            val isLastUserDevice = relay.state.devices.userDevices.size == 1

            // Stored per-device preferences exist only for these device families, and are removed
            // by device address, while the device is still the current one.
            if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceTheFivesSevensNines()){
                // When Constants.mContext is null, no preference object is built and nothing is
                // removed.
                val appPreference = Constants.mContext?.let { PreferenceCinemaFIves(it) }
                appPreference?.removePrefSpecificDevice(device.address)
            }
            dispatch(DeviceActions.RemoveUserDevice(device))
            // The firmware tag key is the model number followed by FirmwareVersion. A null
            // productVariant or model number makes the key begin with the text "null".
            OneSignal.deleteTag(device.productVariant?.modelNumber + TAG_FIRM_VER)
            OneSignal.deleteTag(TAG_PROD_BUILD_NUM.toString())
            if (isLastUserDevice) {
                coordinator.navigate(Routes.welcome, Routes.home, true)
            } else {
                coordinator.back()
            }
        }
    }

    fun factoryReset() = dispatch(DeviceActions.FactoryReset)

    /**
     * Asks the soundbar to reboot over its LAN API; the settings screen shows the progress.
     */
    suspend fun onRebootClicked() = CinemaStreamAPI().setReboot("reboot")

    fun factoryResetForFives(){
        // OneThree family devices get their own reset characteristic and service. All other
        // devices use FactoryReset on UIService. Both paths write the same single zero byte.
        if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            dispatch(
                DeviceBleInteractionsActions.FactoryResetChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.FactoryResetOneThree,
                    MitedexBleAdditionalFeatureGATT.Characteristic.FactoryResetOneThreeService,
                    byteArrayOf(0)
                )
            )
        }
        else{
            dispatch(
                DeviceBleInteractionsActions.FactoryResetChanged(
                    MitedexBleAdditionalFeatureGATT.Characteristic.FactoryReset,
                    MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                    byteArrayOf(0)
                )
            )
        }
    }

    /**
     * The complete-modal flag is dispatched as false.
     */
    fun factoryResetComplete() = dispatch(DeviceActions.ShowFactoryResetCompleteModal(false))

    fun sendTelemetry(status: String){
        // The status string is passed straight to trackCharacteristics.
        mitedexTelemetry.trackCharacteristics(status)
    }

    //Ble function sends
    fun setAutoPower(byteArray: ByteArray, toggleStatus: kotlin.Boolean){
        // toggleStatus only chooses the telemetry text, and the bytes actually written come from
        // byteArray, so the caller must keep the two consistent. A new CinemaStreamUtil is created
        // for each call.
        if (toggleStatus){
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Sound Adjustment - Auto Power On")
        }
        else{
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Sound Adjustment - Auto Power Off")
        }
        // The write is dispatched whichever way the toggle went, and it targets PowerMode on
        // UIService.
        dispatch(
            DeviceBleInteractionsActions.AutoPowerChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                byteArray
            )
        )
    }

    fun setFunctionSounds(byteArray: ByteArray, toggleStatus: kotlin.Boolean){
        if (toggleStatus){
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Function Sounds - Toggled On")
        }
        else{
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Function Sounds - Toggled Off")
        }
        // The FunctionSounds characteristic lives on UIService, just as PowerMode does.
        dispatch(
            DeviceBleInteractionsActions.FunctionSoundsChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.FunctionSounds,
                MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                byteArray
            )
        )
    }

    fun setDynamicBass(byteArray: ByteArray, toggleStatus: kotlin.Boolean){
        if (toggleStatus){
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Sound Adjustment - Dynamic Bass EQ On")
        }
        else{
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Sound Adjustment - Dynamic Bass EQ Off")
        }
        // Dynamic bass is written to EqService rather than UIService.
        dispatch(
            DeviceBleInteractionsActions.DynamicBassChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass,
                MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                byteArray
            )
        )
        // This is the only setter that marks the task finished, which it does right after
        // dispatching the write.
        dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
    }

    fun notifyChanged(data: ArrayList<String>) {
        // The list of strings is handed over unchanged inside NotifyMsgChanged.
        dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(data))
    }

    fun fetchSettingData(){
        // The general setting commands and EqInfo are requested for every device. OneThree family
        // devices also fetch function sounds, and OneThreePlus devices fetch auto power on top of
        // that.
        dispatch(
            DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                MitedexBleAdditionalFeatureGATT.allSettingCommands
            )
        )
        dispatch(DeviceBleInteractionsActions.EqInfo)
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()){
            dispatch(
                DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.functionSoundsCommands)
            )
            if(Constants.isCurrentOneThreePlus()) {
                dispatch(
                    DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.autoPowerCommands)
                )
            }
        }
    }

    fun changeStatusUpdate(){
        try {
            // The firmware state is set to PROCESS before reconnecting. Any exception thrown while
            // dispatching is printed and swallowed, so the caller never sees it.
            dispatch(DeviceFirmwareActions.UpdateComplete("PROCESS"))
            dispatch(DeviceActions.ConnectToCurrentDevice)
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun selectedDeviceInput(inputType: Int): String {
        var retValue = STR_EMPTY
        // OnePlus is checked before ThreePlus, and anything else falls to the last table. For
        // example, index 2 gives "" on a OnePlus, Analog on a ThreePlus and Bluetooth elsewhere.
        // Index 0 gives Bluetooth on both One and Three Plus but "" on other devices.
        if (Constants.isCurrentDeviceTheOnePlus()) {
            retValue = when (inputType) {
                0 -> TYPE_INP_BLE
                3 -> TYPE_INP_USB
                4 -> TYPE_INP_ANG
                else -> STR_EMPTY
            }
        } else if (Constants.isCurrentDeviceTheThreePlus()) {
            retValue = when (inputType) {
                0 -> TYPE_INP_BLE
                1 -> TYPE_INP_DIGITAL
                2 -> TYPE_INP_ANG
                3 -> TYPE_INP_USB
                4 -> TYPE_INP_PHONO
                else -> STR_EMPTY
            }
        } else {
            retValue = when (inputType) {
                1 -> TYPE_INP_TV
                2 -> TYPE_INP_BLE
                3 -> TYPE_INP_OPTICAL
                4 -> TYPE_INP_ANG
                5 -> TYPE_INP_USB
                6 -> TYPE_INP_PHONO
                else -> STR_EMPTY
            }
        }
        return retValue
    }

    fun channelLevelClicked() {
        coordinator.navigate(Routes.channelLevelsInput)
    }

    fun googleCastClicked() {
        coordinator.navigate(Routes.cinemaGoogleCast)
    }

    fun airPlayClicked(){
        coordinator.navigate(Routes.cinemaAirPlay)
    }

    fun onDisplayLEDBrightnessClicked(){
        coordinator.navigate(Routes.displayLEDBrightness)
    }

    fun navigateToLandingScreen(){
        // The call takes the same form as the welcome navigation below; only the target route
        // differs.
        coordinator.navigate(Routes.home, Routes.deviceSettings, true)
    }

    fun navigateToWelcomeScreen(){
        coordinator.navigate(Routes.welcome, Routes.deviceSettings, true)
    }

    @DrawableRes
    fun isFirmwareUpdateAvailable(): Int {
        return try {
            return if (!Constants.isCurrentDeviceTheFivesSevensNines() && !Constants.isCurrentCinema600Device()) {
                if (AppStateRelay().state.devices.hasUpdateAvailable) R.drawable.alert_black else 0
            } else {
                0
            }
        } catch (_: Exception) {
            0
        }
    }

    fun connectToDevice(){
        // Constants.pairRequest is cleared before the connect action is dispatched. As in
        // changeStatusUpdate, any dispatch exception is printed and not rethrown.
        Constants.pairRequest = false
        try {
            dispatch(DeviceActions.ConnectToCurrentDevice)
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }
}
