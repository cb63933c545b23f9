/*
 * Backs the virtual remote screen by turning UI events into actions dispatched to the shared
 * AppState relay, moving between screens through the coordinator, and sending telemetry. Device
 * controls come in two kinds: the "Updated" methods only record a value in app state, while the
 * byte-taking methods send a raw payload, unchanged, together with a target characteristic and its
 * service. The fetch methods dispatch one action that reads a given list of device commands.
 */
package com.mitedex.connect.ui.cinema600virtualremote

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

/**
 * The relay goes to the StateViewModel base, which supplies the relay, coordinator and dispatch
 * used below.
 */
class Cinema600VirtualRemoteViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
    ) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String){
        // The current device is read from relay state when this is called, so the event is tagged
        // with whichever device is selected at that moment.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    /**
     *  track the selected input
     **/
    fun trackInputSelection(inputName : String){
        // Only the input name is reported, with no device attached as trackView does.
        mitedexTelemetry.trackCharacteristics(inputName)
    }

    /** navigate back to the previous screen **/
    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun redirectToEquliaser() {
        coordinator.navigate(Routes.cinema600Eq)
    }

    fun redirectToInput() {
        coordinator.navigate(Routes.cinemaDeviceInput)
    }

    /** redirect to subwoofer screen **/
    fun redirectToSubWoofer() {
        coordinator.navigate(Routes.deviceSubwoofer)
    }

    /** update MT(Mute) feature in appstaterelay **/
    fun setMuteUpdated(state: Boolean) {
        // Records mute in app state only and sends nothing to the device, unlike setMuteStatus.
        dispatch(DeviceBleInteractionsActions.SetMT(state))
    }

    /** set MT(Mute) feature status to device **/
    fun setMuteStatus(bytes: ByteArray, checked: Boolean) {
        // The caller must encode the bytes, which are written to the Mute characteristic under
        // VolumeService.
        dispatch(
            DeviceBleInteractionsActions.MuteChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.Mute,
                MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService,
                bytes
            )
        )
    }

    /** update VL(Volume) feature in AppStateRelay **/
    fun setVolumeUpdated(state: Int) {
        // Records the volume level in app state without writing it to the device.
        dispatch(DeviceBleInteractionsActions.SetVL(state))
    }

    /** set VL(Volume) feature status to device **/
    fun setMasterVolumeStatus(bytes: ByteArray) {
        // Master volume is addressed under the same VolumeService as mute.
        dispatch(
            DeviceBleInteractionsActions.MasterVolumeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume,
                MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService,
                bytes
            )
        )
    }

    /** Update NM(Night mode) feature in appstaterelay **/
    fun setNightModeUpdated(state: Boolean) {
        dispatch(DeviceBleInteractionsActions.SetNM(state))
        // For a cinema bar only SetNM is dispatched; for any other device the task is also marked
        // finished.
        if (!Constants.isCurrentDeviceCinemaBar()) {
            dispatch(DeviceBleInteractionsActions.SetIsTaskFinish(true))
        }
    }

    /** set NM(Night mode) feature status to device **/
    fun setNightMode(bytes: ByteArray, checked: Boolean) {
        // Night mode is sent under EqService rather than a volume or UI service.
        dispatch(
            DeviceBleInteractionsActions.NightModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.NightMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                bytes
            )
        )
    }

    fun fetchVocalMode() {
        // Reuses the fetch-all action with the vocal-mode command list alone, a narrower read than
        // fetchAllControls.
        dispatch(
            DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                MitedexBleAdditionalFeatureGATT.vocalModeCommand
            )
        )
    }

    /** set vocal mode feature status to device **/
    fun onVocalModeChanged(bytes: ByteArray) {
        // Vocal mode shares EqService with night mode.
        dispatch(
            DeviceBleInteractionsActions.VocalModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.VocalMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                bytes
            )
        )
    }

    /** Fetch Cinema 600 control screen related commands **/
    fun fetchAllControls() {
        // Requests the full Cinema 600 command list in one action, so the screen's controls can be
        // filled from the device's replies.
        dispatch(
            DeviceBleInteractionsActions.FetchAllBleDeviceCommands(
                MitedexBleAdditionalFeatureGATT.allCinema600Commands
            )
        )
    }

    /** set power mode feature status to device **/
    fun onPowerModeChanged(bytes: ByteArray) {
        // The power setting goes to the PowerMode characteristic under UIService, wrapped in an
        // AutoPowerChanged action.
        dispatch(
            DeviceBleInteractionsActions.AutoPowerChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                bytes
            )
        )
    }

    /** set play/pause mode feature status to device **/
    fun onPlayPauseModeChanged(bytes: ByteArray) {
        // Play/pause and the two track-skip methods below all target AVTransportService and differ
        // only in characteristic and action.
        dispatch(
            DeviceBleInteractionsActions.PlayPauseModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.AVTransportService,
                bytes
            )
        )
    }

    /** set previous track mode feature status to device **/
    fun onDecrementTrackModeChanged(bytes: ByteArray) {
        // Sends the payload to PrevTrackMode.
        dispatch(
            DeviceBleInteractionsActions.PrevTrackModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.AVTransportService,
                bytes
            )
        )
    }

    /** set next track mode feature status to device **/
    fun onIncrementTrackModeChanged(bytes: ByteArray) {
        // Sends the payload to NextTrackMode.
        dispatch(
            DeviceBleInteractionsActions.NextTrackModeChanged(
                MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode,
                MitedexBleAdditionalFeatureGATT.Characteristic.AVTransportService,
                bytes
            )
        )
    }

}
