/*
 * Connects the app's store to a speaker's BLE characteristics for its settings.
 * deviceBleInteractionEffectReducer turns change actions that carry encoded bytes into writes
 * through handleToWriteBleInformation. After a successful write, that function dispatches Set*
 * actions, and deviceBleInteractionReducer copies them into DeviceBleInteractionsState. Bulk reads
 * go through handleToGetAllBleInformation and loadDeviceData, which decode each characteristic's
 * bytes into one Set* effect per value. Raw notifications are decoded in getNotificationResponse
 * and posted on EventBus as a UUID string and a value string, the same two-string shape that
 * handleNotifyMsgChanged parses back into Set* actions.
 */
package com.mitedex.connect.domain.state.devicebleinteractions

import android.util.Log
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexGATT
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.services.feature.DeviceBLEFeatureService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions.*
import com.mitedex.connect.domain.utils.EventBus
import com.milania.oskit.domain.base.StateRelay
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.delay
import timber.log.Timber
import java.math.BigInteger
import java.util.Arrays
import java.util.UUID

const val TAG_BLE = "BLE"
const val OBSERVE_ANC_SUBSCRIPTION = "deviceBleInteractionEffectReducer::OBSERVE_ANC_SUBSCRIPTION"
const val OBSERVE_CONNECTION_STATE_STREAM =
    "deviceBleInteractionEffectReducer::OBSERVE_CONNECTION_STATE_STREAM"
/**
 * A single id shared by the abortEffect and the runEffect in handleToGetAllBleInformation, so both
 * steps of a bulk read refer to the same effect.
 */
const val DEVICE_CONNECTION_CANCEL_ID = "deviceBleInteractionEffectReducer::CONNECTION_CANCEL_ID"
const val NOTIFICATION_RESPONSE = "NOTIFICATION::RESPONSE"
/**
 * Pause in milliseconds taken before every write in handleToWriteBleInformation, and also before
 * the power-on write there.
 */
const val DELAY_100MS: Long = 100
/**
 * Wait in milliseconds after the power-on write, before the requested write is sent.
 */
const val DELAY_2S: Long = 2000


/**
 * Pure state step: each recognised Set* action returns a copy of the state with one field
 * replaced, and any other action returns the same state object unchanged. Several action pairs
 * write the same field, so either one of a pair gives the same result. For example, SetDB and
 * SetDynamicBassChanged both set dynamicBass, and SetVL and SetMasterVolumeChanged both set
 * masterVolume.
 */
fun deviceBleInteractionReducer(
    action: OSAction,
    state: DeviceBleInteractionsState
): DeviceBleInteractionsState {
    return when (action) {
        is SetAutoPowerChanged -> {
            state.copy(autoPower = action.autoPower)
        }
        is SetFunctionSoundsChanged -> {
            state.copy(functionSounds = action.functionSounds)
        }
        is SetPowerStateChanged -> {
            state.copy(powerState = action.powerState)
        }
        is SetAdjustSoundLevelChanged -> {
            state.copy(adjustSoundLevel = action.adjustSoundLevel)
        }
        is SetDynamicBassChanged -> {
            state.copy(dynamicBass = action.dynamicBass)
        }
        is SetNightModeChanged -> {
            state.copy(nightMode = action.nightMode)
        }
        is SetMuteChanged -> {
            state.copy(mute = action.mute)
        }
        is SetSubMuteChanged -> {
            state.copy(subMute = action.subMute)
        }
        is SetSubConnectedChanged -> {
            state.copy(subConnected = action.subConnected)
        }
        is SetSubInvertChanged -> {
            state.copy(subInvert = action.subInvert)
        }
        is SetDB -> {
            state.copy(dynamicBass = action.dynamicBass)
        }
        is SetNM -> {
            state.copy(nightMode = action.nightMode)
        }
        is SetMT -> {
            state.copy(mute = action.mute)
        }
        is SetSubMT -> {
            state.copy(subMute = action.subMute)
        }
        is SetVL -> {
            state.copy(masterVolume = action.masterVolume)
        }
        is SetSVL -> {
            state.copy(subVolume = action.subVolume)
        }
        is SetDeviceInputChanged -> {
            state.copy(deviceInput = action.deviceInput)
        }
        is SetBoundryGainChanged -> {
            state.copy(boundryGain = action.boundryGain)
        }
        is SetMasterVolumeChanged -> {
            state.copy(masterVolume = action.masterVolume)
        }
        is SetBatteryLevelNashVilleChanged -> {
            state.copy(batteryLevelNashVille = action.batteryLevelNashVille)
        }
        is SetSubVolumeChanged -> {
            state.copy(subVolume = action.subVolume)
        }
        is SetDeviceEq -> {
            state.copy(eqData = action.eqData)
        }
        is SetFactoryReset -> {
            state.copy(factoryReset = action.factoryReset)
        }
        is SetIsTaskFinish -> {
            // The action's field is isTaskFinish, while the state field is isTaskFinished.
            // handleToWriteBleInformation dispatches SetIsTaskFinish(false) after a failed write,
            // and also 1500 ms after a successful DynamicBass or NightMode write.
            state.copy(isTaskFinished = action.isTaskFinish)
        }
        is SetLEDLevel -> {
            state.copy(ledLevel = action.ledLevel)
        }
        is SetVocalMode -> {
            state.copy(vocalMode = action.vocalMode)
        }
        is SetPlayPauseMode -> {
            state.copy(playPauseMode = action.playPauseMode)
        }
        is SetPrevTrackMode -> {
            state.copy(prevTrackMode = action.prevTrackMode)
        }
        is SetNextTrackMode -> {
            state.copy(nextTrackMode = action.nextTrackMode)
        }
        is SetEQMode -> {
            state.copy(eqMode = action.eqMode)
        }

        is SetDspVersion ->{
            state.copy(dspVersion = action.dspVersion)
        }

        is SetOtaVersion ->{
            state.copy(otaVersion = action.otaVersion)
        }
        else -> state
    }
}

/**
 * Maps change and query actions to side effects, and returns EOE for any action it does not list.
 * Most *Changed actions carry pre-encoded bytes plus a characteristic UUID and a service UUID, and
 * go straight to handleToWriteBleInformation. Because of that, their state fields change only
 * after the write returns Ok. AdjustSoundLevelChanged is the one change action routed elsewhere:
 * it updates the store without any BLE write. NotifyMsgChanged, FetchAllBleDeviceCommands,
 * ChanelInfo and EqInfo each go to their own handler.
 */
fun deviceBleInteractionEffectReducer(action: OSAction, state: AppState): Effect {
    return when (action) {
        is FirmwareTrasnferFileChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is FirmwareTrasnferStatusChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is EQModeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is PrevTrackModeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is NextTrackModeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is PlayPauseModeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is VocalModeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is LEDLevelChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is AutoPowerChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is FunctionSoundsChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is PowerStateChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is AdjustSoundLevelChanged -> handleSetAdjustSoundLevelChanged(
            state,
            action.adjustSoundLevel
        )
        is DynamicBassChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is SubConnectedChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is SubInvertChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is NightModeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is MuteChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is SubMuteChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is FactoryResetChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is DeviceInputChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is MasterVolumeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is SubVolumeChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is BoundryGainChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is EqBassChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is EqMidChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )

        is EqTrebleChanged -> handleToWriteBleInformation(
            state,
            action.data,
            action.uuid,
            action.serviceUuid
        )
        is NotifyMsgChanged -> handleNotifyMsgChanged(action.notifyMsgList)
        is FetchAllBleDeviceCommands -> handleToGetAllBleInformation(state, action.uuids)
        is ChanelInfo -> handleChanelInformation(state)
        is EqInfo -> handleEqInformation(state)

        else -> EOE
    }
}

/**
 * Turns a notification message back into a store update. Element 0 must be a characteristic UUID
 * in text form, and element 1 the decoded value as text, as getNotificationResponse builds them
 * with toString. A malformed UUID string makes UUID.fromString throw IllegalArgumentException, and
 * a list shorter than two throws once a branch reads element 1; nothing here catches either. UUIDs
 * without a branch return EOE.
 */
fun handleNotifyMsgChanged(
    notifyMsgList: ArrayList<String>
): Effect {
    return when (UUID.fromString(notifyMsgList[0])) {
        MitedexGATT.Characteristic.OTAVersion -> {
            // Version values pass through as text, since notifyMsgList[1] is already a String and
            // toString returns the same text.
            dispatchEffect(SetOtaVersion(notifyMsgList[1].toString()))
        }

        MitedexGATT.Characteristic.DSPVersion -> {
            dispatchEffect(SetDspVersion(notifyMsgList[1].toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.EQMode -> {
            // Integer branches use String.toInt, which throws NumberFormatException on anything
            // that is not decimal integer text. For example, "3" gives 3 but "true" throws.
            dispatchEffect(SetEQMode(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode -> {
            dispatchEffect(SetPrevTrackMode(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode -> {
            dispatchEffect(SetNextTrackMode(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode -> {
            dispatchEffect(SetPlayPauseMode(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.VocalMode -> {
            dispatchEffect(SetVocalMode(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.LEDMode -> {
            dispatchEffect(SetLEDLevel(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.Input -> {
            dispatchEffect(SetDeviceInputChanged(notifyMsgList[1].toInt()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume -> {
            Log.d("BLE", "----Firmware Vol:${notifyMsgList[1].toInt()}----")
            // A master volume report first sets mute to false through SetMT, then stores the
            // volume, with both effects run through sequenceEffect in that order. As a result,
            // state shows unmuted whenever the device reports a master volume.
            val effect1 = dispatchEffect(
                SetMT(
                    false
                )
            )
            val effect2 = dispatchEffect(
                SetMasterVolumeChanged(
                    notifyMsgList[1].toInt()
                )
            )
            sequenceEffect(effect1, effect2)
        }

        MitedexGATT.Characteristic.BatteryLevel -> {
            Log.d("BLE", "----battery level:${notifyMsgList[1].toInt()}----")
            // The battery value arrives already decoded as text. getNotificationResponse produced
            // it with BigInteger over the whole notification payload.
            dispatchEffect(SetBatteryLevelNashVilleChanged(notifyMsgList[1].toInt()))
        }


        // Sub volume text is produced by getNotificationResponse from the payload's second byte
        // only, through checkSubVolumeForWrite.
        MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume -> {
            Log.d("BLE", "----Firmware SubVol:${notifyMsgList[1].toInt()}----")
            dispatchEffect(
                SetSubVolumeChanged(
                    notifyMsgList[1].toInt()
                )
            )
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode -> {
            // Boolean branches use String.toBoolean, which is true only for "true" in any letter
            // case. Every other string gives false, so "1" or "on" becomes false.
            dispatchEffect(SetAutoPowerChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.FunctionSounds -> {
            dispatchEffect(SetFunctionSoundsChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle -> {
            dispatchEffect(SetPowerStateChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass -> {
            dispatchEffect(SetDynamicBassChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.NightMode -> {
            dispatchEffect(SetNightModeChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.Mute -> {
            Log.d("BLE", "----Firmware Mute:${notifyMsgList[1].toBoolean()}----")
            dispatchEffect(SetMuteChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.SubMute -> {
            Log.d("BLE", "----Firmware SubMute:${notifyMsgList[1].toBoolean()}----")
            dispatchEffect(SetSubMuteChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.SubStatus -> {
            Log.d("BLE", "----SubStatus:${notifyMsgList[1].toBoolean()}----")
            dispatchEffect(SetSubConnectedChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert -> {
            Log.d("BLE", "----SubInvert:${notifyMsgList[1].toBoolean()}----")
            dispatchEffect(SetSubInvertChanged(notifyMsgList[1].toBoolean()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain -> {
            dispatchEffect(SetBoundryGainChanged(notifyMsgList[1].toInt()))
        }
        MitedexBleAdditionalFeatureGATT.Characteristic.FactoryReset -> {
            Log.d("BLE", "----Factory Reset:${notifyMsgList[1].toBoolean()}----")
            dispatchEffect(SetFactoryReset(notifyMsgList[1].toBoolean()))
        }

        // Both factory-reset characteristics feed the same factoryReset field, so state does not
        // record which of the two sent the notification.
        MitedexBleAdditionalFeatureGATT.Characteristic.FactoryResetOneThree -> {
            Log.d("BLE", "----Factory Reset:${notifyMsgList[1].toBoolean()}----")
            dispatchEffect(SetFactoryReset(notifyMsgList[1].toBoolean()))
        }

        else -> EOE
    }
}

/**
 * Starts a bulk read of the given characteristics from state.devices.currentDevice. Unlike
 * withDeviceBleService, it does not fall back to a product under setup, and with no current device
 * the run step yields EOE. Otherwise loadDeviceData's effects are spread into sequenceEffect in
 * the same order as commands.
 */
fun handleToGetAllBleInformation(
    state: AppState,
    commands: List<MitedexBleAdditionalFeatureGATT.ReadCommands>,
): Effect {
    // The abort step comes first in the sequence and uses the same DEVICE_CONNECTION_CANCEL_ID
    // that tags the runEffect below.
    return sequenceEffect(
            abortEffect(DEVICE_CONNECTION_CANCEL_ID),
            runEffect({
                val currentDevice = state.devices.currentDevice ?: return@runEffect EOE
                // loadDeviceData's only return is Outcome.Ok, so the Error branch is taken only if
                // that changes.
                return@runEffect when (val outcome = loadDeviceData(currentDevice, commands)) {
                    is Outcome.Ok -> sequenceEffect(*outcome.value.toTypedArray())
                    is Outcome.Error -> EOE
                }
            }, DEVICE_CONNECTION_CANCEL_ID)
        )
}

/**
 * Reads each command's characteristic in list order and collects one dispatch effect per decoded
 * value. A command is skipped when the device lacks its feature or when peripheralService is not a
 * DeviceBLEFeatureService; in the second case every command is skipped and an empty list comes
 * back. A failed read or a decode exception drops only that command's value, not the whole batch.
 * Example: [EQMode, Mute] on a device with both features yields [SetEQMode(..),
 * SetMuteChanged(..)] in that order.
 */
private suspend fun loadDeviceData(
    device: MitedexProduct,
    commands: List<MitedexBleAdditionalFeatureGATT.ReadCommands>,
): Outcome<List<Effect>> {
    val effects = mutableListOf<Effect>()
    // The service is taken once before the loop, but its type is checked again on every iteration.
    val service = device.peripheralService

    for (i in commands.indices) {
        if (!device.hasFeature(commands[i].feature)) continue
        if (service !is DeviceBLEFeatureService) continue

        // Read failures are matched by the else branch at the end and add no effect.
        when (val outcome = service.getBLEInformation(
            commands[i].uuid,
            commands[i].serviceUuid
        )) {
            is Outcome.Ok -> {
                // Any exception while decoding is logged, and only this command's value is lost.
                // Examples are a ClassCastException when the value is not a ByteArray, or an index
                // error on an empty array.
                try {
                    // This when is used as a statement, so a characteristic with no branch adds
                    // nothing, and the EOE values in some branches are discarded.
                    when (commands[i].uuid) {
                        MitedexGATT.Characteristic.OTAVersion -> {
                            Log.d("Read Characteristics ->", "OTAVersion ->${outcome.value}")

                            // blockingGet is called again for each use of the value. Here it
                            // supplies the bytes that checkOtaMode turns into the version stored
                            // by SetOtaVersion.
                            val effect1 = dispatchEffect(
                                SetOtaVersion(
                                checkOtaMode(outcome.value.blockingGet() as ByteArray))
                            )
                            effects.add(effect1)
                        }

                        MitedexGATT.Characteristic.DSPVersion -> {
                            Log.d("Read Characteristics ->", "DSPVersion ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetDspVersion(
                                    checkDspMode(outcome.value.blockingGet() as ByteArray))
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.EQMode -> {
                            Log.d("Read Characteristics ->", "EQMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetEQMode(
                                    checkEQMode(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode -> {
                            Log.d("Read Characteristics ->", "PrevTrackMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetPrevTrackMode(
                                    checkPrevTrackMode(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode -> {
                            Log.d("Read Characteristics ->", "NextTrackMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetNextTrackMode(
                                    checkNextTrackMode(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode -> {
                            Log.d("Read Characteristics ->", "PlayPauseMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetPlayPauseMode(
                                    checkPlayPauseMode(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.VocalMode -> {
                            Log.d("Read Characteristics ->", "VocalMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetVocalMode(
                                    checkVocalMode(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.LEDMode -> {
                            Log.d("Read Characteristics ->", "LEDMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetLEDLevel(
                                    checkLEDMode(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode -> {
                            Log.d("Read Characteristics ->", "PowerMode ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetAutoPowerChanged(
                                    checkAutoPowerOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.FunctionSounds -> {
                            Log.d("Read Characteristics ->", "Function Sounds ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetFunctionSoundsChanged(
                                    checkFunctionSoundsOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle -> {
                            Log.d("Read Characteristics ->", "PowerState ->${outcome.value}")

                            val effect1 = dispatchEffect(
                                SetPowerStateChanged(
                                    checkPowerStateOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass -> {
                            // BigInteger reads the array as big-endian two's complement, so [0x01]
                            // logs 1 and [0xFF] logs -1. An empty array throws
                            // NumberFormatException, which the catch below absorbs.
                            val b = BigInteger(outcome.value.blockingGet() as ByteArray)
                            Log.d(
                                "Read Characteristics ->",
                                "DynamicBass ->${b.toInt()}"
                            )
                            val effect1 =
                                dispatchEffect(
                                    SetDynamicBassChanged(
                                        checkDynamicBassOnOff(outcome.value.blockingGet() as ByteArray)
                                    )
                                )
                            effects.add(effect1)
                        }
                        MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume -> {
                            // checkMasterVolume runs twice on separately fetched bytes: once for
                            // the log text and once for the dispatched value.
                            Log.d(
                                "Read Characteristics ->",
                                "MasterVolume ->${checkMasterVolume(outcome.value.blockingGet() as ByteArray)}"
                            )
                            val effect1 = dispatchEffect(
                                SetMasterVolumeChanged(
                                    checkMasterVolume(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }
                        MitedexGATT.Characteristic.BatteryLevel -> {
                            Log.d(
                                "Read Characteristics ->",
                                "BatteryLevel_NASHVILLE ->${(outcome.value.blockingGet() as ByteArray)[0].toInt()}"
                            )

                            // Only the first byte is used, and Byte.toInt keeps the sign. So 0x64
                            // gives 100, while 0x80 comes out as -128.
                            val batteryLevel: Byte = (outcome.value.blockingGet() as ByteArray)[0];
                            val effect1 = dispatchEffect(SetBatteryLevelNashVilleChanged(batteryLevel.toInt()))
                            effects.add(effect1)
                            // Besides adding the effect, the value is also assigned directly on
                            // the state of a newly constructed AppStateRelay. The NightMode branch
                            // below does the same.
                            val appStateRelay = AppStateRelay()
                            appStateRelay.state.deviceBleInteractionsState.batteryLevelNashVille =
                                (outcome.value.blockingGet() as ByteArray)[0].toInt()

                        }
                        // ChannelVolume, Bass, Mid, Treble and DeviceName reads add nothing here.
                        // Sub volume is set by handleChanelInformation, and EQ values by
                        // handleEqInformation.
                        MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume -> {
                            EOE
                        }

                        // Mute and SubMute both log the raw BigInteger value but store the result
                        // of checkMuteOnOff.
                        MitedexBleAdditionalFeatureGATT.Characteristic.Mute -> {
                            Log.d(
                                "Read Characteristics ->",
                                "Mute ->${BigInteger(outcome.value.blockingGet() as ByteArray).toInt()}"
                            )
                            val effect1 = dispatchEffect(
                                SetMuteChanged(
                                    checkMuteOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.SubMute -> {
                            Log.d(
                                "Read Characteristics ->",
                                "SubMute ->${BigInteger(outcome.value.blockingGet() as ByteArray).toInt()}"
                            )
                            // SubMute reuses checkMuteOnOff, the same decoder as Mute, so both
                            // fields read the payload the same way.
                            val effect1 = dispatchEffect(
                                SetSubMuteChanged(
                                    checkMuteOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.SubStatus -> {
                            val effect1 = dispatchEffect(
                                SetSubConnectedChanged(
                                    checkSubConnectedOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert -> {
                            val effect1 = dispatchEffect(
                                SetSubInvertChanged(
                                    checkSubInvertOnOff(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }
                        MitedexBleAdditionalFeatureGATT.Characteristic.Bass -> {
                            EOE
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.Mid -> {
                            EOE
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.Treble -> {
                            EOE
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.NightMode -> {
                            Log.d(
                                "Read Characteristics ->",
                                "NightMode ->${BigInteger(outcome.value.blockingGet() as ByteArray).toInt()}"
                            )
                            // nightMode is decoded by checkNightModeOnOff twice: once for the
                            // effect and once for the direct assignment below.
                            val effect1 =
                                dispatchEffect(
                                    SetNightModeChanged(
                                        checkNightModeOnOff(outcome.value.blockingGet() as ByteArray)
                                    )
                                )
                            effects.add(effect1)
                            val appStateRelay = AppStateRelay()
                            appStateRelay.state.deviceBleInteractionsState.nightMode =
                                checkNightModeOnOff(outcome.value.blockingGet() as ByteArray)

                        }
                        MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain -> {
                            Log.d(
                                "Read Characteristics ->",
                                "BoundryGain ->${BigInteger(outcome.value.blockingGet() as ByteArray).toInt()}"
                            )
                            val effect1 = dispatchEffect(
                                SetBoundryGainChanged(
                                    checkBoundryGainType(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }
                        // The input value is decoded with the same checkDeviceInputType used for
                        // writes and notifications, so all three paths agree on the mapping.
                        MitedexBleAdditionalFeatureGATT.Characteristic.Input -> {
                            Log.d("Read Characteristics ->", "Input ->${outcome.value}")
                            val effect1 = dispatchEffect(
                                SetDeviceInputChanged(
                                    checkDeviceInputType(outcome.value.blockingGet() as ByteArray)
                                )
                            )
                            effects.add(effect1)
                        }

                        MitedexBleAdditionalFeatureGATT.Characteristic.DeviceName -> {
                            Log.d("Read Characteristics ->", "DeviceName ->${outcome.value}")
                            EOE
                        }

                    }
                } catch (e: Exception) {
                    // Timber records the failure. The loop then moves to the next command, and the
                    // effects gathered so far are kept.
                    Timber.e(e, "There was an error: ${e.localizedMessage}")
                    EOE
                }
            }
            else -> {
                EOE
            }
        }
    }

    // effects holds at most one entry per command, in command order, and may be empty.
    return Outcome.Ok(effects)
}

/**
 * Updates adjustSoundLevel in the store only. Unlike the other change actions, no bytes are
 * written to the device, and the state argument is not read.
 */
fun handleSetAdjustSoundLevelChanged(
    state: AppState,
    adjustSoundLevel: Int
): Effect {
    return dispatchEffect(SetAdjustSoundLevelChanged(adjustSoundLevel))
}

/**
 * Writes bytes to one characteristic of the device picked by withDeviceBleService. On Ok, it
 * mirrors the written value into the store, decoding the stored value from the bytes sent rather
 * than from any device reply, so state follows what was requested. A non-Ok outcome only
 * dispatches SetIsTaskFinish(false). Example: a successful MasterVolume write dispatches
 * SetMasterVolumeChanged(checkMasterVolume(bytes)).
 */
fun handleToWriteBleInformation(
    state: AppState, bytes: ByteArray, uuid: UUID,
    serviceUuid: UUID,
): Effect {
    return withDeviceBleService(state) { service, device ->
        try {
            // powerState is read from the state of a new AppStateRelay, not from the state
            // argument passed in.
            var appStateRelay = AppStateRelay()
            // Powered-off devices of this family are switched on before the write
            if (!appStateRelay.state.deviceBleInteractionsState.powerState && Constants.isCurrentDeviceOneThreeNashVilleAustin(device)) {
                // The wake-up is 100 ms, then a PowerToggle write of 0x01 on UIService, then 2 s
                // before the requested write. The wake-up write's outcome is not checked, so the 2
                // s wait runs either way.
                delay(DELAY_100MS)
                service.sendBLEInformation(
                    MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle,
                    MitedexBleAdditionalFeatureGATT.Characteristic.UIService,
                    byteArrayOf(0x01)
                )
                delay(DELAY_2S)
            }
        } catch (e: Exception) {
            // A failure during the wake-up step is printed, and the requested write is still
            // attempted.
            e.printStackTrace()
        }

        // Every write waits 100 ms first. A call therefore takes at least 100 ms before sending,
        // and about 2.2 s (100 + 2000 + 100) when the wake-up runs.
        delay(DELAY_100MS)
        when (val outcome = service.sendBLEInformation(uuid, serviceUuid, bytes)) {
            is Outcome.Ok -> {
                // Only the characteristics listed here change state after a successful write; any
                // other uuid ends with EOE.
                when (uuid) {
                    MitedexBleAdditionalFeatureGATT.Characteristic.EQMode -> {
                        dispatchEffect(SetEQMode(checkEQMode(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode -> {
                        dispatchEffect(SetPrevTrackMode(checkPrevTrackMode(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode -> {
                        dispatchEffect(SetNextTrackMode(checkNextTrackMode(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode -> {
                        dispatchEffect(SetPlayPauseMode(checkPlayPauseMode(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.VocalMode -> {
                        dispatchEffect(SetVocalMode(checkVocalMode(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.LEDMode -> {
                        dispatchEffect(SetLEDLevel(checkLEDMode(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode -> {
                        dispatchEffect(SetAutoPowerChanged(checkAutoPowerOnOff(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.FunctionSounds -> {
                        dispatchEffect(SetFunctionSoundsChanged(checkFunctionSoundsOnOff(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle -> {
                        dispatchEffect(SetPowerStateChanged(checkPowerStateOnOff(bytes)))
                    }
                    MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass -> {
                        // After dynamicBass is stored, a second effect waits 1500 ms and then
                        // dispatches SetIsTaskFinish(false). NightMode below does the same.
                        sequenceEffect(dispatchEffect(SetDynamicBassChanged(checkDynamicBassOnOff(bytes))), runEffect {
                        kotlinx.coroutines.delay(1500)
                        dispatchEffect(SetIsTaskFinish(false))
                        })
                    }
                    MitedexBleAdditionalFeatureGATT.Characteristic.NightMode -> {
                        sequenceEffect(dispatchEffect(SetNightModeChanged(checkNightModeOnOff(bytes))), runEffect {
                        kotlinx.coroutines.delay(1500)
                        dispatchEffect(SetIsTaskFinish(false))
                        })
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.SubStatus -> {
                        dispatchEffect(SetSubConnectedChanged(checkSubConnectedOnOff(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert -> {
                        dispatchEffect(SetSubInvertChanged(checkSubInvertOnOff(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.Input -> {
                        dispatchEffect(SetDeviceInputChanged(checkDeviceInputType(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume -> {
                        dispatchEffect(SetMasterVolumeChanged(checkMasterVolume(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume -> {
                        // Only the second byte of the written payload is decoded, so bytes needs
                        // at least two entries. Otherwise ArrayIndexOutOfBoundsException is thrown
                        // inside the block, and nothing here catches it.
                        dispatchEffect(SetSubVolumeChanged(checkSubVolumeForWrite(byteArrayOf(bytes[1]))))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain -> {
                        dispatchEffect(SetBoundryGainChanged(checkBoundryGainType(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.Mute -> {
                        // SubMute below uses this same checkMuteOnOff decoder, so the two fields
                        // read their payloads the same way.
                        Log.d("BLE", "----Send Mute:${checkMuteOnOff(bytes)}----")
                        dispatchEffect(SetMuteChanged(checkMuteOnOff(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.SubMute -> {
                        Log.d("BLE", "----Send SubMute:${checkMuteOnOff(bytes)}----")
                        dispatchEffect(SetSubMuteChanged(checkMuteOnOff(bytes)))
                    }
                    MitedexBleAdditionalFeatureGATT.Characteristic.FactoryReset -> {
                        Log.d("BLE", "----Send Factory Reset:${checkFactoryResetOnOff(bytes)}----")
                        // Both factory-reset characteristics store through SetFactoryReset, so the
                        // store keeps one flag for either.
                        dispatchEffect(SetFactoryReset(checkFactoryResetOnOff(bytes)))
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.FactoryResetOneThree -> {
                        Log.d("BLE", "----Send Factory Reset:${checkFactoryResetOnOff(bytes)}----")
                        dispatchEffect(SetFactoryReset(checkFactoryResetOnOff(bytes)))
                    }

                    // EQ band writes only log. eqData is set elsewhere, by SetDeviceEq from
                    // handleEqInformation.
                    MitedexBleAdditionalFeatureGATT.Characteristic.Bass -> {
                        Log.d("EQResult", "Bass:Done")
                        EOE
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.Mid -> {
                        Log.d("EQResult", "Mid:Done")
                        EOE
                    }

                    MitedexBleAdditionalFeatureGATT.Characteristic.Treble -> {
                        Log.d("EQResult", "Treble:Done")
                        EOE
                    }
                    else -> EOE
                }
            }
            else-> dispatchEffect(SetIsTaskFinish(false))
        }
    }
}

/***Get notify message*/
fun getNotificationResponse(
    bytes: ByteArray,
    uuid: UUID,
    relay: StateRelay<AppState>
) {
    // Decodes a raw notification for the characteristic uuid and posts it on EventBus as the uuid
    // string plus the decoded value string. It returns nothing and does not dispatch to the store
    // itself. A uuid with no branch falls through the when without posting anything.
    Log.d("###", "getNotificationResponse: $uuid and data ${Arrays.toString(bytes)}")
    when (uuid) {
        // FIRMWARE_APPLY_STATUS is posted here, but handleNotifyMsgChanged has no branch for it
        // and returns EOE when it meets it.
        MitedexGATT.Characteristic.FIRMWARE_APPLY_STATUS -> {
            val mode = checkFirmwareStatusMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexGATT.Characteristic.FIRMWARE_APPLY_STATUS.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.EQMode -> {
            val mode = checkEQMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.EQMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode -> {
            val mode = checkPrevTrackMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.PrevTrackMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode -> {
            val mode = checkNextTrackMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.NextTrackMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode -> {
            val mode = checkPlayPauseMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.PlayPauseMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.VocalMode -> {
            val mode = checkVocalMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.VocalMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.LEDMode -> {
            val mode = checkLEDMode(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.LEDMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode -> {
            val mode = checkAutoPowerOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.PowerMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.FunctionSounds -> {
            val mode = checkFunctionSoundsOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.FunctionSounds.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle -> {
            val mode = checkPowerStateOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.PowerToggle.toString(),mode.toString()))
        }

        // The decoders used in these branches match the ones used in loadDeviceData and
        // handleToWriteBleInformation for the same characteristic. The value sent therefore
        // matches what a read or a write would store.
        MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass -> {
            Log.d("BLE", "***dynamicBass***")
            val mode = checkDynamicBassOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.DynamicBass.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.NightMode -> {
            Log.d("BLE", "***nightMode***")
            val mode = checkNightModeOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.NightMode.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.Input -> {
            Log.d("BLE", "***deviceInput***")
            val mode = checkDeviceInputType(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.Input.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume -> {
            Log.d("BLE", "***MasterVolume***")
            val mode = checkMasterVolume(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.MasterVolume.toString(),mode.toString()))
        }

        MitedexGATT.Characteristic.BatteryLevel -> {
            Log.d("BLE", "***BatteryLevel_NASHVILLE***")
            // BigInteger over the whole array differs from the read path, which takes only
            // bytes[0]. A one-byte [0x64] gives 100 either way, but [0x00, 0x64] gives 100 here
            // and 0 on a read.
            val mode = BigInteger(bytes).toInt()
            EventBus.send(setNotifyMsgType(MitedexGATT.Characteristic.BatteryLevel.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume -> {
            Log.d("BLE", "***ChannelVolume***")
            // As on the write path, only the second byte is decoded, so a payload shorter than two
            // bytes throws here, and nothing here catches it.
            val mode = checkSubVolumeForWrite(byteArrayOf(bytes[1]))
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.ChannelVolume.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain -> {
            Log.d("BLE", "***boundryGain***")
            val mode = checkBoundryGainType(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.BoundryGain.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.Mute -> {
            Log.d("BLE", "***Mute***")
            val mode = checkMuteOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.Mute.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.SubMute -> {
            Log.d("BLE", "***SubMute***")
            // SubMute decodes with checkMuteOnOff, exactly like Mute above.
            val mode = checkMuteOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.SubMute.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.FactoryReset -> {
            Log.d("BLE", "***FactoryReset***")
            val mode = checkFactoryResetOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.FactoryReset.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.FactoryResetOneThree -> {
            Log.d("BLE", "***FactoryReset***")
            val mode = checkFactoryResetOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.FactoryResetOneThree.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.SubStatus -> {
            Log.d("BLE", "***SubConnected***")
            val mode = checkSubConnectedOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.SubStatus.toString(),mode.toString()))
        }

        MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert -> {
            Log.d("BLE", "***SubInvert***")
            val mode = checkSubInvertOnOff(bytes)
            EventBus.send(setNotifyMsgType(MitedexBleAdditionalFeatureGATT.Characteristic.SubInvert.toString(),mode.toString()))
        }


    }

}

/**
 * Resolves the target device, preferring currentDevice and falling back to
 * setup.productUnderSetup. It returns EOE without running block when neither exists or when
 * peripheralService is not a DeviceBLEFeatureService. These checks run immediately, but block runs
 * only inside the returned runEffect, so its suspend calls such as delay and sendBLEInformation
 * happen there.
 */
private fun withDeviceBleService(
    state: AppState,
    block: suspend (DeviceBLEFeatureService, MitedexProduct) -> Effect,
): Effect {
    // Example: during setup, with no current device, a product under setup becomes the target.
    // With neither present, the result is EOE.
    val device = state.devices.currentDevice ?: state.setup.productUnderSetup ?: return EOE
    val service = device.peripheralService
    if (service !is DeviceBLEFeatureService) return EOE

    return runEffect {
        block(service, device)
    }
}

/**
 * Reads the channel information and stores a sub volume that checkSubVolumeForRead decodes from
 * the first entry's full bytes. The write and notification paths instead use
 * checkSubVolumeForWrite on the payload's second byte. A non-Ok response returns EOE and leaves
 * subVolume unchanged.
 */
fun handleChanelInformation(
    state: AppState
): Effect {
    return withDeviceBleService(state) { service, device ->
        when (val response = service.getChanelInformation()) {
            is Outcome.Ok -> {
                try {
                    dispatchEffect(
                        SetSubVolumeChanged(
                            checkSubVolumeForRead(
                                (response.value.get(0).bytes)
                            )
                        )
                    )
                } catch (e: Exception) {
                    // An exception, such as get(0) on an empty response list, is printed and gives
                    // EOE instead of a state update.
                    e.printStackTrace()
                    EOE
                }
            }

            else -> EOE
        }
    }
}

/**
 * Loads the EQ setting only for devices that have the EQUALIZER feature and are in one of the
 * checked families or use cinema600DeviceTemplate; other devices get EOE and keep their eqData.
 * Past that gate, a failed read and a null or empty list both store flat defaults with eqId 1.
 * eqData is therefore set each time unless getEqDataFromBleResponse throws, and no catch surrounds
 * that call.
 */
fun handleEqInformation(
    state: AppState
): Effect {
    return withDeviceBleService(state) { service, device ->
        if (!device.hasFeature(
                MitedexDeviceFeatureType.EQUALIZER
            ) || !(Constants.isCurrentDeviceTheFivesSevensNines(device) || device.template == cinema600DeviceTemplate || Constants.isCurrentDeviceOneThreeNashVilleAustin(device))
        ) return@withDeviceBleService EOE

        when (val response = service.getEqData()) {
            is Outcome.Ok -> {
                // The null-or-empty check guards the get(0) below, so a successful but empty read
                // falls back to the flat values instead of throwing.
                if (response.value.isNullOrEmpty())
                    dispatchEffect(
                        SetDeviceEq(
                            DeviceEqData(
                                eqId = 1,
                                bass = (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS),
                                mid = (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID),
                                treble = (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE),
                            )
                        )
                    )
                else
                    dispatchEffect(
                        SetDeviceEq(
                            getEqDataFromBleResponse((response.value.get(0)))
                        )
                    )
            }
            else ->
                dispatchEffect(
                    SetDeviceEq(
                        DeviceEqData(
                            eqId = 1,
                            bass = (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS),
                            mid = (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID),
                            treble = (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE),
                        )
                    )
                )
        }
    }
}
