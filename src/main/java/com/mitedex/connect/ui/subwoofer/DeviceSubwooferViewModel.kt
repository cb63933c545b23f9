/*
 * Turns subwoofer screen events into actions dispatched to the app state relay and logs user
 * actions as telemetry. Methods that write to the device pass the caller's raw bytes through
 * unchanged, paired with a characteristic and its service: SubInvert and SubMute use EqService,
 * and ChannelVolume uses VolumeService. The Set* methods dispatch only the plain Int or Boolean
 * value. Every dispatch except notifyInputChanged's is wrapped so that an exception is printed and
 * dropped instead of reaching the caller.
 */
package com.mitedex.connect.ui.subwoofer

import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceSubwooferViewModel(
        relay: AppStateRelay,
        private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String){
        // Reads the current device from the relay's state at call time, so the event names
        // whichever device is selected when the view is tracked.
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }


    /**
     * The coordinator comes from StateViewModel, since it is not declared here.
     */
    fun onNavigationButtonClicked() = coordinator.back()

    fun notifyInputChanged(data: ArrayList<String>) {
        // The list is passed through as given, and an exception here reaches the caller because
        // this dispatch is not wrapped.
        dispatch(DeviceBleInteractionsActions.NotifyMsgChanged(data))
    }

    fun fetchSubwooferData() {
        try {
            // Both dispatches share one try, so if the command fetch throws, the channel info
            // request is skipped.
            dispatch(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(MitedexBleAdditionalFeatureGATT.allSubWooferCommands))
            dispatch(DeviceBleInteractionsActions.ChanelInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setInvertToggle(bytes: ByteArray) {

        // Telemetry is sent before the dispatch, so it is recorded even if the dispatch then
        // fails.
        CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Subwoofer - Invert Pressed")
        try {
            dispatch(
                    DeviceBleInteractionsActions.SubInvertChanged(
                            MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert,
                            MitedexBleAdditionalFeatureGATT.Characteristic.EqService,
                            bytes
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendScreenTrackTelemetry(status: String) {
        mitedexTelemetry.trackCharacteristics(status)
    }

    fun setSbVolumeUpdated(state: Int) {

        try {
            // Sends the level value alone, with no characteristic or bytes, unlike
            // setSbVolumeStatus.
            dispatch(DeviceBleInteractionsActions.SetSVL(state))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSbVolumeStatus(bytes: ByteArray, subChangedTelemetrySend: Boolean) {
        // The flag lets a caller update the level without producing a telemetry event.
        if (subChangedTelemetrySend) {
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Subwoofer -  Sub Level Changed")
        }
        try {
            dispatch(
                    DeviceBleInteractionsActions.SubVolumeChanged(
                            MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume,
                            MitedexBleAdditionalFeatureGATT.Characteristic.VolumeService,
                            bytes
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSubMuteUpdated(state: Boolean) {
        try {
            dispatch(DeviceBleInteractionsActions.SetSubMT(state))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSubMuteStatus(bytes: ByteArray, checked: Boolean) {
        if (checked) {
            // The checked flag only picks the telemetry label, and the bytes are dispatched the
            // same way in both cases.
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Subwoofer Mute Toggled On")
        } else {
            CinemaStreamUtil().sendCinemaBarTelemetry(CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - Subwoofer Mute Toggled Off")
        }
        try {
            dispatch(
                    DeviceBleInteractionsActions.SubMuteChanged(
                            MitedexBleAdditionalFeatureGATT.Characteristic.SubMute,
                            MitedexBleAdditionalFeatureGATT.Characteristic.EqService, bytes
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
