/*
 * Defines the store actions that move device settings and device notifications through an
 * OSAction-based store. Actions named "Set…" hold values already decoded into Booleans, Ints,
 * Strings or an EQ model. The group after the Notify marker mostly holds raw BLE payloads, tagged
 * with the characteristic and service UUIDs they arrived on, so the handler must decode them.
 * FetchAllBleDeviceCommands asks for a batch of reads, and the payload-free objects act as plain
 * signals.
 */
package com.mitedex.connect.domain.state.devicebleinteractions

import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.milania.oskit.domain.store.OSAction

import java.util.ArrayList
import java.util.UUID

/**
 * The sealed class is only a grouping scope: each nested type implements OSAction directly and
 * none extends DeviceBleInteractionsActions. Handlers therefore match these types as OSAction
 * values, not as subclasses of this class.
 */
sealed class DeviceBleInteractionsActions {

    /**
     * Each Set action carries one decoded value; the Int ranges are not checked here and depend on
     * whoever builds the action.
     */
    data class SetPowerStateChanged(val powerState: Boolean) : OSAction
    data class SetAutoPowerChanged(val autoPower: Boolean) : OSAction
    data class SetFunctionSoundsChanged(val functionSounds: Boolean) : OSAction
    data class SetDynamicBassChanged(val dynamicBass: Boolean) : OSAction
    data class SetNightModeChanged(val nightMode: Boolean) : OSAction
    data class SetAdjustSoundLevelChanged(val adjustSoundLevel: Int) : OSAction
    data class SetDeviceInputChanged(val deviceInput: Int) : OSAction
    data class SetBoundryGainChanged(val boundryGain: Int) : OSAction
    data class SetMasterVolumeChanged(val masterVolume: Int) : OSAction
    data class SetBatteryLevelNashVilleChanged(val batteryLevelNashVille: Int) :
        OSAction

    data class SetSubVolumeChanged(val subVolume: Int) : OSAction
    data class SetMuteChanged(val mute: Boolean) : OSAction
    data class SetSubMuteChanged(val subMute: Boolean) : OSAction
    data class SetSubConnectedChanged(val subConnected: Boolean) : OSAction
    data class SetSubInvertChanged(val subInvert: Boolean) : OSAction
    /**
     * SetDB, SetNM, SetMT and SetSubMT carry the same field names and types as
     * SetDynamicBassChanged, SetNightModeChanged, SetMuteChanged and SetSubMuteChanged. They are
     * still separate types, so a handler written for one form does not receive the other.
     */
    data class SetDB(val dynamicBass: Boolean) : OSAction
    data class SetNM(val nightMode: Boolean) : OSAction

    data class SetMT(val mute: Boolean) : OSAction

    data class SetSubMT(val subMute: Boolean) : OSAction

    data class SetFactoryReset(val factoryReset: Boolean) : OSAction
    /**
     * SetVL and SetSVL likewise carry masterVolume and subVolume as Ints, separate from
     * SetMasterVolumeChanged and SetSubVolumeChanged.
     */
    data class SetVL(val masterVolume: Int) : OSAction
    data class SetSVL(val subVolume: Int) : OSAction

    data class SetDeviceEq(val eqData: DeviceEqData) : OSAction
    data class SetIsTaskFinish(val isTaskFinish: Boolean) : OSAction
    data class SetLEDLevel(val ledLevel: Int) : OSAction
    data class SetVocalMode(val vocalMode: Int) : OSAction
    data class SetPlayPauseMode(val playPauseMode: Int) : OSAction
    data class SetPrevTrackMode(val prevTrackMode: Int) : OSAction
    data class SetNextTrackMode(val nextTrackMode: Int) : OSAction
    data class SetEQMode(val eqMode: Int) : OSAction

    data class SetDspVersion(val dspVersion: String) : OSAction
    data class SetOtaVersion(val otaVersion: String) : OSAction

    /**
     * Carries the list of read commands to issue as one batch; an empty list is passed through
     * with no check here.
     */
    data class FetchAllBleDeviceCommands(val uuids: List<MitedexBleAdditionalFeatureGATT.ReadCommands>) :
        OSAction

//Notify
    data class AutoPowerChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    /**
     * From here on, most Changed actions carry the characteristic UUID, its service UUID and the
     * bytes as received. Because data is a ByteArray, the generated equals and hashCode compare
     * the array by reference, so two actions with identical bytes in distinct arrays are not
     * equal. The array is stored without copying, so later writes to it show through the action.
     */
    data class FunctionSoundsChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class PowerStateChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class DynamicBassChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class NightModeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    /**
     * Unlike its neighbours, this notification already holds a decoded Int rather than UUIDs and
     * bytes.
     */
    data class AdjustSoundLevelChanged(val adjustSoundLevel: Int) :
        OSAction

    data class DeviceInputChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class BoundryGainChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class MuteChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class SubMuteChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class MasterVolumeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class BatteryLevelNashvilleChanged(
        val uuid: UUID,
        val serviceUuid: UUID,
        val data: ByteArray
    ) :
        OSAction

    data class SubVolumeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class SubConnectedChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class SubInvertChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class EqBassChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class EqMidChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class EqTrebleChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class FactoryResetChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class LEDLevelChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class VocalModeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class PlayPauseModeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class PrevTrackModeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class NextTrackModeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    data class EQModeChanged(val uuid: UUID, val serviceUuid: UUID, val data: ByteArray) :
        OSAction

    /**
     * The two firmware transfer actions use the same UUID, service UUID and byte payload shape as
     * the setting notifications.
     */
    data class FirmwareTrasnferFileChanged(
        val uuid: UUID,
        val serviceUuid: UUID,
        val data: ByteArray
    ) :
        OSAction

    data class FirmwareTrasnferStatusChanged(
        val uuid: UUID,
        val serviceUuid: UUID,
        val data: ByteArray
    ) :
        OSAction

    /**
     * ChanelInfo and EqInfo carry no data; as objects, each is a single shared instance matched by
     * identity.
     */
    object ChanelInfo : OSAction

    object EqInfo : OSAction

    /**
     * Holds a mutable ArrayList by reference, so changes made to it after dispatch are visible
     * through the action.
     */
    data class NotifyMsgChanged(val notifyMsgList: ArrayList<String>) :
        OSAction


    /**
     * Carries nothing and is a single shared instance, matched by identity like the other objects.
     */
    object NilAction : OSAction
}
