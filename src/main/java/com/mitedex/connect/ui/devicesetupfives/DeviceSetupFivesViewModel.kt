/*
 * Drives the setup flow for a connected audio device: it turns the shared AppState into screen
 * navigation and turns UI events into dispatched actions. State arrives through onNewState; when a
 * firmware check reports Loaded, the view model marks it Done and then routes onward from the
 * CONNECTION step. navigateToNextStep is the central router: from the step just finished, it picks
 * the next route using the product's template, its features and, when relevant, the force-update
 * flag. The remaining methods either push a fixed route or dispatch BLE read and write actions,
 * such as boundary gain, dynamic bass, subwoofer, volume and auto power. Every write pairs a
 * characteristic with its service.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.DeviceRoutingType
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.state.deviceRegistration.DeviceRegistrationActions
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.state.devicesetup.FirmwareVersionState
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import org.koin.core.KoinComponent
import org.koin.core.inject

class DeviceSetupFivesViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) :
    StateViewModel<AppState>(relay) {
    private val localStateSubject = PublishSubject.create<AppState>()
    private val disposables = CompositeDisposable()

    // Resolved from Koin right away when the view model is created
    private val appPreferences: AppPreferencesRepository = object : KoinComponent {
        val value: AppPreferencesRepository by inject()
    }.value

    fun trackView(viewName: String) {
        // Reads the product from the relay at call time, so the event is tagged with whichever
        // product is under setup then, or with null before one is chosen.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.setup.productUnderSetup)
    }

    override fun onCleared() {
        super.onCleared()
        // Clears whatever is held in disposables once the view model is discarded; the parent's
        // cleanup runs first.
        disposables.clear()
    }

    override fun onNewState(state: AppState) {
        val setupState = state.setup

        localStateSubject.onNext(state)

        // Only Loaded triggers any work here; every other firmware state leaves navigation alone.
        when (val firmwareLoadState = setupState.firmwareLoadState) {
            is FirmwareVersionState.Loaded -> {
                // Dispatching Done before navigating means the next state emitted no longer
                // matches Loaded, so the same load cannot route the user a second time.
                dispatch(DeviceSetupActions.FirmwareVersionStateChanged(FirmwareVersionState.Done))
                if (firmwareLoadState.forceUpdate) {
                    // The forced-update flag is recorded before navigation, so the REGISTRATION
                    // branch of navigateToNextStep can read relay.state.setup.forceUpdate later.
                    dispatch(DeviceSetupActions.HasForcedUpdate)
                }
                navigateToNextStep(SetupStep.CONNECTION)
            }
            else -> {}
        }
    }


    fun initialize() {
        // Setup started from add-product begins in Searching. Setup for an already known product
        // begins in Connecting. If neither applies, no action is dispatched and the connection
        // state stays as it was.
        if (relay.state.setup.routingType == DeviceRoutingType.FROM_ADD_PRODUCT_SETUP) {
            dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Searching))
        } else if (relay.state.setup.productUnderSetup != null) {
            dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Connecting))
        }
    }

    fun navigateToNextStep(from: SetupStep) {
        // With no product under setup, the call returns silently and no navigation happens,
        // whatever the step.
        val productUnderSetup = relay.state.setup.productUnderSetup ?: return

        // Each branch maps the step that just finished to the next route. Checks on the template
        // come before checks on features, so a t5 template bypasses the feature-driven routing in
        // every branch that tests it.
        when (from) {
            SetupStep.REGISTRATION_PROMPT -> {
                coordinator.navigate(Routes.deviceSetupComplete)
            }
            SetupStep.RENTENIA_PROMPT -> {
                // Products that require registration go straight to the form, which also resets
                // registration state; the others get the optional prompt.
                if (productUnderSetup.hasRequiredRegistration()) navigateToRegistrationForm()
                else coordinator.navigate(Routes.registrationPrompt)
            }
            SetupStep.RENTENIA_INTRO -> {
                if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) coordinator.navigate(
                    Routes.RenteniaSidekicks(
                        true
                    )
                )
                else coordinator.navigate(Routes.registrationPrompt)
            }

            SetupStep.DIRAC_DEMO -> {
                if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_INTERACTIONS)) coordinator.navigate(
                    Routes.renteniaIntroduction
                )
                else coordinator.navigate(Routes.registrationPrompt)
            }
            SetupStep.DIRAC_INTRO -> {
                coordinator.navigate(Routes.DiracHdSound(true))
            }
            SetupStep.NAME_SELECTION -> {
                // Example: a t5ANC product with DIRAC_HD_SOUND goes to the introduction, a t5ANC
                // product without it goes to the registration prompt, and a plain t5 finishes
                // setup at once.
                if (productUnderSetup.template == t5TrueWirelessDeviceTemplate) {
                    coordinator.navigate(Routes.deviceSetupComplete)
                } else if (productUnderSetup.template == t5ANCTrueWirelessDeviceTemplate) {
                    if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.DIRAC_HD_SOUND)) coordinator.navigate(
                        Routes.diracIntroduction
                    )
                    else {
                        coordinator.navigate(Routes.registrationPrompt)
                    }
                } else {
                    if (productUnderSetup.hasRequiredRegistration()) navigateToRegistrationForm()
                    else coordinator.navigate(Routes.registrationPrompt)
                }
            }
            SetupStep.ANC_PROMPT -> {
                // A t5ANC product ends its ANC prompt at registration. Every other template goes
                // on to naming the device.
                if (productUnderSetup.template == t5ANCTrueWirelessDeviceTemplate) {
                    if (productUnderSetup.hasRequiredRegistration()) navigateToRegistrationForm()
                    else coordinator.navigate(Routes.registrationPrompt)
                } else coordinator.navigate(Routes.DeviceName(true))
            }
            SetupStep.INTERACTION_PROMPT -> {
                if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) {
                    coordinator.navigate(Routes.ancSetupInstructions)
                } else coordinator.navigate(Routes.DeviceName(true))
            }
            SetupStep.CONNECTION -> {
                // A t5 template skips variant and feature screens and goes straight from
                // connection to the registration prompt.
                if (productUnderSetup.template == t5TrueWirelessDeviceTemplate) {
                    coordinator.navigate(Routes.registrationPrompt)
                } else {
                    // productHasVariants can dispatch a variant selection as a side effect. With
                    // exactly one variant, routing falls through to the feature checks below.
                    // Example: a product with one variant and both RENTENIA_INTERACTIONS and
                    // RENTENIA_ANC gets that variant selected and lands on the interaction
                    // instructions, because that feature is tested first.
                    if (productHasVariants()) {
                        coordinator.navigate(Routes.deviceVariantSelection)
                    } else if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_INTERACTIONS)) {
                        coordinator.navigate(Routes.interactionSetupInstruction)
                    } else if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) {
                        coordinator.navigate(Routes.ancSetupInstructions)
                    } else if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.NETWORK_CONNECTION)) {
                        coordinator.navigate(Routes.DeviceNetworkConnection(true))
                    } else if (hasMusicStreamFeature(productUnderSetup)) {
                        coordinator.navigate(Routes.MusicStreamPrompt())
                    } else coordinator.navigate(Routes.DeviceName(true))
                }
            }
            SetupStep.VARIANT_SELECTION -> {
                // This mirrors the feature order of the CONNECTION branch. A t5ANC product,
                // though, goes directly to naming without the feature screens.
                if (productUnderSetup.template == t5TrueWirelessDeviceTemplate) {
                    coordinator.navigate(Routes.registrationPrompt)
                } else if (productUnderSetup.template == t5ANCTrueWirelessDeviceTemplate){
                    coordinator.navigate(Routes.DeviceName(true))
                } else {
                    if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_INTERACTIONS)) {
                        coordinator.navigate(Routes.interactionSetupInstruction)
                    } else if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) {
                        coordinator.navigate(Routes.ancSetupInstructions)
                    } else if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.NETWORK_CONNECTION)) {
                        coordinator.navigate(Routes.DeviceNetworkConnection(true))
                    } else if (hasMusicStreamFeature(productUnderSetup)) {
                        coordinator.navigate(Routes.MusicStreamPrompt())
                    } else coordinator.navigate(Routes.DeviceName(true))
                }
            }
            SetupStep.DFU -> {
                // Only a t5 template moves on after DFU. For any other template this branch
                // navigates nowhere.
                if (productUnderSetup.template == t5TrueWirelessDeviceTemplate) coordinator.navigate(
                    Routes.DeviceName(true)
                )
            }
            SetupStep.REGISTRATION -> {
                if (productUnderSetup.template == t5TrueWirelessDeviceTemplate) {
                    // A t5 product with a pending forced update goes through the firmware screen
                    // before naming; without one it goes straight to naming.
                    if (relay.state.setup.forceUpdate) coordinator.navigate(Routes.DeviceFirmwareTW(true))
                    else coordinator.navigate(Routes.DeviceName(true))
                } else {
                    coordinator.navigate(Routes.deviceSetupComplete)
                }
            }
            SetupStep.NETWORK_CONNECTION -> {
                // A product whose music-stream check passes sees the streaming prompt before
                // naming; otherwise it goes straight to naming.
                if (hasMusicStreamFeature(productUnderSetup)) coordinator.navigate(Routes.MusicStreamPrompt())
                else coordinator.navigate(Routes.DeviceName(true))
            }
            SetupStep.ANC_INSTRUCTIONS -> {
                coordinator.navigate(Routes.RenteniaAnc(true))
            }
            SetupStep.INTERACTIONS_INSTRUCTIONS -> {
                coordinator.navigate(Routes.Calibration(true))
            }
            SetupStep.MUSIC_STREAMING_PROMPT -> {
                coordinator.navigate(Routes.DeviceName(true))
            }
        }
    }

    /**
     * Decides whether the music streaming prompt is shown. The only feature it tests is
     * AMAZON_ALEXA.
     */
    private fun hasMusicStreamFeature(device: MitedexProduct): Boolean {
        return device.hasFeature(MitedexDeviceFeatureType.AMAZON_ALEXA)
    }

    // A template with exactly one variant selects it right away, so no selection screen is needed
    private fun productHasVariants() : Boolean {
        // The product is read again from the relay instead of being passed in, so it reflects the
        // state at the time of the call.
        val productUnderSetup = relay.state.setup.productUnderSetup
        val modelVariants = productUnderSetup?.template?.modelVariants

        // A missing product or template gives a null size, and an empty list gives size 0. Both
        // return true, which sends the user to variant selection.
        return if (modelVariants?.size == 1) {
            dispatch(DeviceSetupActions.ProductModelVariantChange(modelVariants[0]))
            false
        } else {
            true
        }
    }

    private fun navigateToRegistrationForm() {
        // The route is pushed first, then registration state is reset, so the form starts without
        // values left from an earlier attempt.
        coordinator.navigate(Routes.Registration(true))
        dispatch(DeviceRegistrationActions.Reset)
    }


    fun back() {
        coordinator.up()
    }

    fun quickCheckInfoContinueButtonClicked() {
        coordinator.navigate(Routes.fivesSetupQuickStart)
    }

    fun registrationPromptClicked() {
        coordinator.navigate(Routes.registrationPrompt)
    }

    fun cancelSetup() {
        // Setup state is reset before leaving, so the next setup starts from scratch. The back
        // target depends on whether the user already has any devices: home if so, welcome if not.
        dispatch(DeviceSetupActions.Reset)
        if (relay.state.devices.userDevices.isNotEmpty()) {
            coordinator.back(Routes.home)
        } else {
            coordinator.back(Routes.welcome)
        }
    }

    fun connectToDevice() {
        // The shared pairRequest flag is cleared before every connection attempt.
        Constants.pairRequest=false
        try {
            dispatch(DeviceActions.ConnectToCurrentDevice)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun initializeUpdateAvailabilityCheck(){
        dispatch(DeviceFirmwareActions.CheckForFirmwareUpdates)
    }

    fun redirectToUpdateScreen(){
        // The firmware screen variant is chosen by a device check in Constants; the fives firmware
        // screen is the default.
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()){
            coordinator.navigate(Routes.DeviceFirmwareOneThree(true))
        }else {
            coordinator.navigate(Routes.DeviceFirmwareFives(true))
        }
    }

    fun redirectToBluetoothCheck(){
        coordinator.navigate(Routes.fivesSetupBluetoothCheck)
    }

    fun bluetoothCheckContinueButtonClicked(activity: Activity){
        // If the device is already paired, the user continues to quick start. Otherwise the system
        // Bluetooth settings open and this screen is popped, so the user comes back to the
        // previous step.
        if (Constants.isDevicePaired){
            coordinator.navigate(Routes.fivesSetupQuickStart)
        }else{
            activity.startActivity(Intent( Settings.ACTION_BLUETOOTH_SETTINGS))
            coordinator.up()
        }
    }

    fun onRoomLocationClicked(boundryData: ByteArray) {
        // The bytes are forwarded unchanged as the BoundryGain write on the EQ service; they are
        // not validated here.
        dispatch(
            DeviceBleInteractionsActions.BoundryGainChanged(
                uuid = MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain,
                serviceUuid = MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                data = boundryData
            )
        )
    }

    fun getBoundryGainData(){
        // Asks the device for every boundary gain command in one batch; the results come back
        // through state, not as a return value.
        dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.allBoundryGainCommands))
    }

    fun trackRoomLocation(status: String){
        // Sends the status string as a characteristics event, with no product attached.
        mitedexTelemetry.trackCharacteristics(status)
    }

    fun redirectToRoomLocation(){
        coordinator.navigate(Routes.fivesSetupRoomLocation)
    }

    fun redirectToDynamicBass(){
        coordinator.navigate(Routes.fivesSetupDynamicBass)
    }

    fun getDynamicBass(){
        // Requests the current dynamic bass values from the device; the results arrive through
        // state updates.
        dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.dynamicBassCommands))

    }

    fun setDynamicBassUpdated(boolean: Boolean){
        // The value is stored before the task is marked finished, so anything waiting on the
        // finished flag sees the updated DB value.
        dispatch(DeviceBleInteractionsActions.SetDB(boolean))
        dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
    }

    fun setDynamicBass(data: ByteArray, toggleState: Boolean){
        // Telemetry is sent before the BLE write is dispatched, so an event is recorded even if
        // the write later fails. The event text is the device name from isNameOfFivesSevensNines
        // followed by the On or Off suffix.
        if (toggleState) {
            CinemaStreamUtil().sendCinemaBarTelemetry(
                CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Dynamic Bass Toggled On"
            )
        } else {
            CinemaStreamUtil().sendCinemaBarTelemetry(
                CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Dynamic Bass Toggled Off"
            )
        }
        // The write goes to the DynamicBass characteristic on the EQ service.
        dispatch(
            DeviceBleInteractionsActions.DynamicBassChanged(
                uuid = MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass,
                serviceUuid = MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                data = data
            )
        )
    }

    fun redirectToSubwoofer(){
        coordinator.navigate(Routes.fivesSetupSubwoofer)
    }

    fun fetchSubwooferData(){
        // Fetches the subwoofer commands first and then requests channel info, as two separate
        // actions.
        dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.allSubWooferCommands))
        dispatch(DeviceBleInteractionsActions.ChanelInfo)
    }

    fun setInvertToggle(data: ByteArray){
        // The invert bytes are written to SubInvert on the EQ service.
        dispatch(
            DeviceBleInteractionsActions.SubInvertChanged(
                uuid = MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert,
                serviceUuid = MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                data = data
            )
        )
    }

    fun setSbVolumeUpdated(value: Int) {
        // Updates only the stored value through SetSVL and writes nothing to the device;
        // setSbVolumeStatus does the write.
        dispatch(DeviceBleInteractionsActions.SetSVL(value))
    }

    fun setSbVolumeStatus(data: ByteArray) {
        // Unlike the EQ-related writes, channel volume goes to the volume service.
        dispatch(
            DeviceBleInteractionsActions.SubVolumeChanged(
                uuid = MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume,
                serviceUuid = MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService,
                data = data
            )
        )
    }

    fun setSubMuteUpdated(boolean: Boolean) {
        // Records the mute flag through SetSubMT; no BLE write is dispatched here.
        dispatch(DeviceBleInteractionsActions.SetSubMT(boolean))
    }

    fun redirectToTVConnection(){
        coordinator.navigate(Routes.fivesTVConnection)
    }

    fun redirectToBroadcastMode(){
        // This fives view model routes to the oneThree broadcast mode screen.
        coordinator.navigate(Routes.oneThreeBroadcastMode)
    }

    fun redirectToVirtualRemoteEQ(){
        coordinator.navigate(Routes.fivesVirtualRemoteEQ)
    }

    fun redirectToSetupEQ(){
        coordinator.navigate(Routes.fivesSetupEQ)
    }

    fun redirectToNightMode(){
        coordinator.navigate(Routes.fivesNightMode)
    }

    fun redirectToAutoPower(){
        coordinator.navigate(Routes.fivesAutoPower)
    }

    fun getAutoPower(){
        // Requests the auto power commands from the device; the results arrive through state.
        dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.autoPowerCommands))
    }

    fun setAutoPower(powerMode: ByteArray){
        // The power mode bytes are written to PowerMode on the UI service, not the EQ service.
        dispatch(
            DeviceBleInteractionsActions.AutoPowerChanged(
                uuid = MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode,
                serviceUuid = MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                data = powerMode
            )
        )
    }

    fun helpButtonClicked() {
        // Uses back rather than navigate, so the help route is reached by going back to it.
        coordinator.back(Routes.deviceHelp)
    }

    fun setConnectionStateIdle(){
        // Returns the connection state to Idle. initialize does not do this, so screens call this
        // method to leave Searching or Connecting.
        dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Idle))
    }

    fun learnMoreClicked(context: Context) {
        try {
            // The first article is the default. Each later check replaces it only when that device
            // matches, and the first match wins.
            var kaUrl = "https://support.vendor.example/articles/one-plus-broadcast-mode"
            if (Constants.isCurrentDeviceTheThreePlus()){
                kaUrl = "https://support.vendor.example/articles/three-plus-broadcast-mode"
            }else if (Constants.isCurrentDeviceTheNashville()){
                kaUrl = "https://support.vendor.example/articles/nashville-broadcast-mode-pairing"
            }else if (Constants.isCurrentDeviceAustin()){
                kaUrl = "https://support.vendor.example/articles/austin-broadcast-mode-pairing"
            }
            // Opens the article in whatever app handles ACTION_VIEW for the parsed URI.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(kaUrl)))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
