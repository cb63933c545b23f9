/*
 * Groups the BLE GATT addresses of device features into ordered lists that callers act on as a
 * batch. It also holds the integer and byte codes used for those features' values. Each list entry
 * is a ReadCommands that pairs a MitedexDeviceFeatureType with a characteristic UUID and the UUID
 * of the service holding it. The UUIDs come from the nested Characteristic object, except battery
 * entries, which use MitedexGATT. The list getters and functions keep no state and build a fresh
 * list on each call, and getAllBleNotifyCommands picks its entries from four device flags. The
 * other nested objects are constant tables and shared, mutable EQ level maps.
 */
package com.mitedex.connect.domain.models

import java.util.UUID

/**
 * Nothing here is cached between calls. Every list member either builds a new list when read or
 * returns one of the constant tables below.
 */
object MitedexBleAdditionalFeatureGATT {

    /**
     * One address to act on: the feature it drives, the characteristic UUID and the service UUID
     * under which that characteristic is looked up. As a data class, two entries with equal fields
     * compare equal, but the feature alone is not a unique key. allSubWooferCommands, for example,
     * holds two SUBWOOFER entries with different characteristics.
     */
    data class ReadCommands constructor(
        val feature: MitedexDeviceFeatureType,
        val uuid: UUID,
        val serviceUuid: UUID
    )

    //Commands for Home Screen Read/Write Commands
    fun getAllHomeCommands(): List<ReadCommands> {
        /**
         * Builds a new list on every call, so callers may change the result without affecting
         * later calls. The order is dynamic bass, night mode, mute, master volume.
         */
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.DYNAMIC_BASS,
                Characteristic.DynamicBass,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.NIGHT_MODE,
                Characteristic.NightMode,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MUTE,
                Characteristic.Mute,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MASTER_VOLUME,
                Characteristic.MasterVolume,
                Characteristic.VolumeService
            )
        )
        return list
    }


    /**
     * The custom getter has no backing field, so each read rebuilds the list. DYNAMIC_BASS and
     * NIGHT_MODE use the same triples as in getAllHomeCommands.
     */
    val allSettingCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.AUTO_POWER,
                Characteristic.PowerMode,
                Characteristic.UIService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.DYNAMIC_BASS,
                Characteristic.DynamicBass,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.NIGHT_MODE,
                Characteristic.NightMode,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.LED_MODE,
                Characteristic.LEDMode,
                Characteristic.UIService
            )
        )

        return list
    }

    /**
     * Returns a one-element list. The add is written on one line but builds the same kind of entry
     * as the multi-line form used elsewhere.
     */
    val allBoundryGainCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
            list.add(ReadCommands(MitedexDeviceFeatureType.BOUNDRY_GAIN,Characteristic.BoundryGain,Characteristic.EqService))

        return list
    }

    //Commands for Subwoofer Screen Read/Write Commands
    val allSubWooferCommands: List<ReadCommands> get() {
        // SubInvert and SubStatus are both tagged SUBWOOFER, so code that maps results back by
        // feature type alone gets two SUBWOOFER results and must tell them apart by uuid. SubMute
        // is tagged SUB_TOGGLE instead.
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.SUBWOOFER,
                Characteristic.SubInvert,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.SUBWOOFER,
                Characteristic.SubStatus,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.SUB_TOGGLE,
                Characteristic.SubMute,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.CHANNEL_VOLUME,
                Characteristic.ChannelVolume,
                Characteristic.VolumeService
            )
        )

        return list
    }

    //Commands for InputSelect Screen Read/Write Commands
    val allInputCommands: List<ReadCommands> get() {
        // Holds the same INPUT triple as the input entries in allCinema600Commands and
        // getAllBleNotifyCommands.
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.INPUT,
                Characteristic.Input,
                Characteristic.InputService
            )
        )
        return list
    }

    //Commands for All Notifications
    fun getAllBleNotifyCommands(isCinema600Device: Boolean,
                                        powerToggle: Boolean,
                                        isOneThreeDevice: Boolean,isNashvilleDevice:Boolean): List<ReadCommands> {
        // Master volume and mute always come first, whatever the flags. With only
        // isCinema600Device true, the result is MASTER_VOLUME, MUTE, LED_MODE, VOCAL_MODE, BASS,
        // FACTORY_RESET, CHANNEL_VOLUME, DYNAMIC_BASS, AUTO_POWER, INPUT, NIGHT_MODE (eleven
        // entries). With only isNashvilleDevice true, it is MASTER_VOLUME, MUTE, BASS, MID,
        // TREBLE, PLAY_PAUSE_TOGGLE, FACTORY_RESET, BATTERY (eight entries).
        val list = mutableListOf<ReadCommands>()

        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MASTER_VOLUME,
                Characteristic.MasterVolume,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MUTE,
                Characteristic.Mute,
                Characteristic.VolumeService
            )
        )
        // The Cinema600 flag decides only this block. Later blocks test isOneThreeDevice and
        // isNashvilleDevice again, so when Cinema600 is true together with either of them, entries
        // from both device branches are added.
        if (isCinema600Device){
            list.add(
                ReadCommands(
                    MitedexDeviceFeatureType.LED_MODE,
                    Characteristic.LEDMode,
                    Characteristic.UIService
                )
            )
            list.add(
                ReadCommands(
                    MitedexDeviceFeatureType.VOCAL_MODE,
                    Characteristic.VocalMode,
                    Characteristic.EqService
                )
            )
        }else{
           // The subwoofer pair is added only when none of isCinema600Device, isOneThreeDevice or
           // isNashvilleDevice is true.
           if (!isOneThreeDevice && !isNashvilleDevice){
                list.add(ReadCommands(MitedexDeviceFeatureType.SUBWOOFER,Characteristic.SubInvert,Characteristic.EqService))
                list.add(ReadCommands(MitedexDeviceFeatureType.SUBWOOFER,Characteristic.SubStatus,Characteristic.EqService))
            }
        }
        // This check ignores the device flags. When powerToggle and isOneThreeDevice are both
        // true, the list holds two equal TOGGLE_POWER entries: one added here and one from the
        // OneThree branch below.
        if (powerToggle) {
            list.add(ReadCommands(MitedexDeviceFeatureType.TOGGLE_POWER,Characteristic.PowerToggle,Characteristic.UIService))
        }
        // Both branches add FACTORY_RESET, but with different UUIDs. Here it uses
        // Characteristic.FactoryReset under UIService, and in the else branch it uses
        // FactoryResetOneThree under FactoryResetOneThreeService. So the same feature type points
        // to a different address for each device family.
        if (!isOneThreeDevice && !isNashvilleDevice) {
            list.add(ReadCommands(MitedexDeviceFeatureType.BASS,Characteristic.Bass,Characteristic.EqService))
            list.add(ReadCommands(MitedexDeviceFeatureType.FACTORY_RESET,Characteristic.FactoryReset,Characteristic.UIService))
            list.add(ReadCommands(MitedexDeviceFeatureType.CHANNEL_VOLUME,Characteristic.ChannelVolume,Characteristic.VolumeService))
            list.add(ReadCommands(MitedexDeviceFeatureType.DYNAMIC_BASS,Characteristic.DynamicBass,Characteristic.EqService))
        }else{

            // A OneThree device gets the power toggle here whatever the powerToggle argument is.
            // Nashville devices also reach this branch but skip this add.
            if (isOneThreeDevice) {
                list.add(ReadCommands(MitedexDeviceFeatureType.TOGGLE_POWER,Characteristic.PowerToggle,Characteristic.UIService))
            }
            // Bass, mid and treble are three separate entries here, while the other branch adds
            // only bass, plus dynamic bass.
            list.add(ReadCommands(MitedexDeviceFeatureType.BASS,Characteristic.Bass,Characteristic.EqService))
            list.add(ReadCommands(MitedexDeviceFeatureType.MID,Characteristic.Mid,Characteristic.EqService))
            list.add(ReadCommands(MitedexDeviceFeatureType.TREBLE,Characteristic.Treble,Characteristic.EqService))
            list.add(ReadCommands(MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,Characteristic.PlayPauseMode,Characteristic.AVTransportService))
            list.add(ReadCommands(MitedexDeviceFeatureType.FACTORY_RESET,Characteristic.FactoryResetOneThree,Characteristic.FactoryResetOneThreeService))

        }

        // Nashville devices get battery level instead of auto power, input and night mode. Every
        // other flag combination gets those three.
        if (isNashvilleDevice){
            // Battery is the only entry whose UUIDs come from MitedexGATT instead of
            // Characteristic.
            list.add(ReadCommands(MitedexDeviceFeatureType.BATTERY,MitedexGATT.Characteristic.BatteryLevel,MitedexGATT.Service.Battery))
        }else{
            list.add(ReadCommands(MitedexDeviceFeatureType.AUTO_POWER,Characteristic.PowerMode,Characteristic.UIService))
            list.add(ReadCommands(MitedexDeviceFeatureType.INPUT,Characteristic.Input,Characteristic.InputService))
            list.add(ReadCommands(MitedexDeviceFeatureType.NIGHT_MODE,Characteristic.NightMode,Characteristic.EqService))

        }
        return list
    }

    //Commands for Cinema600 Settings
    val allCinema600Commands: List<ReadCommands> get() {
        // Eight entries in this order: auto power, vocal mode, night mode, mute, master volume,
        // input, EQ modes, LED mode.
        val list = mutableListOf<ReadCommands>()

        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.AUTO_POWER,
                Characteristic.PowerMode,
                Characteristic.UIService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.VOCAL_MODE,
                Characteristic.VocalMode,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.NIGHT_MODE,
                Characteristic.NightMode,
                Characteristic.EqService
            )
        )

        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MUTE,
                Characteristic.Mute,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MASTER_VOLUME,
                Characteristic.MasterVolume,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.INPUT,
                Characteristic.Input,
                Characteristic.InputService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.EQ_MODES,
                Characteristic.EQMode,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.LED_MODE,
                Characteristic.LEDMode,
                Characteristic.UIService
            )
        )

        return list
    }

    //Cinema Landing Page
    val landingPageCinemaCommand: List<ReadCommands> get() {
        // Four entries, starting with EQ_MODES. Unlike allCinema600Commands, it leaves out auto
        // power, vocal mode, input and LED mode.
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.EQ_MODES,
                Characteristic.EQMode,
                Characteristic.EqService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MUTE,
                Characteristic.Mute,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MASTER_VOLUME,
                Characteristic.MasterVolume,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.NIGHT_MODE,
                Characteristic.NightMode,
                Characteristic.EqService
            )
        )
        return list
    }

    /**
     * Returns a one-element list with the same VOCAL_MODE triple as in allCinema600Commands and
     * the Cinema600 branch of getAllBleNotifyCommands.
     */
    val vocalModeCommand: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(ReadCommands(MitedexDeviceFeatureType.VOCAL_MODE,Characteristic.VocalMode,Characteristic.EqService))
        return list
    }

    /**
     * Returns a one-element list with the LED_MODE triple under UIService, so a caller can act on
     * that one characteristic alone.
     */
    val LEDModeCommand: List<ReadCommands> get() {
        val list= mutableListOf<ReadCommands>()
        list.add(ReadCommands(MitedexDeviceFeatureType.LED_MODE,Characteristic.LEDMode,Characteristic.UIService))
        return list
    }

    //Cinema600 EQ Modes
    val EQModeCommand: List<ReadCommands> get() {
        // Returns a one-element list with the EQ_MODES triple used by the Cinema600 lists.
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.EQ_MODES,
                Characteristic.EQMode,
                Characteristic.EqService
            )
        )
        return list
    }

    //Individual Commands

    val masterVolumeCommand: List<ReadCommands> get() {
        // Despite the name, this returns two entries, master volume and then mute, both under
        // VolumeService.
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MASTER_VOLUME,
                Characteristic.MasterVolume,
                Characteristic.VolumeService
            )
        )
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.MUTE,
                Characteristic.Mute,
                Characteristic.VolumeService
            )
        )
        return list
    }

    /**
     * Returns a one-element list with the same DYNAMIC_BASS triple used by the home and settings
     * lists.
     */
    val dynamicBassCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.DYNAMIC_BASS,
                Characteristic.DynamicBass,
                Characteristic.EqService
            )
        )
        return list
    }

    /**
     * Returns a one-element list. The AUTO_POWER feature is paired with the PowerMode
     * characteristic under UIService.
     */
    val autoPowerCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.AUTO_POWER,
                Characteristic.PowerMode,
                Characteristic.UIService
            )
        )
        return list
    }

    val nightModeCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.NIGHT_MODE,
                Characteristic.NightMode,
                Characteristic.EqService
            )
        )
        return list
    }
    /**
     * Returns a one-element list with the same TOGGLE_POWER triple that getAllBleNotifyCommands
     * adds.
     */
    val powerToggleCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.TOGGLE_POWER,
                Characteristic.PowerToggle,
                Characteristic.UIService
            )
        )
        return list
    }
    /**
     * FUNCTION_SOUNDS appears in no other list here.
     */
    val functionSoundsCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.FUNCTION_SOUNDS,
                Characteristic.FunctionSounds,
                Characteristic.UIService
            )
        )
        return list
    }
    /**
     * Uses the MitedexGATT battery addresses, the same triple as the Nashville entry in
     * getAllBleNotifyCommands.
     */
    val nashVilleBatteryLevelCommands: List<ReadCommands> get() {
        val list = mutableListOf<ReadCommands>()
        list.add(
            ReadCommands(
                MitedexDeviceFeatureType.BATTERY,
                MitedexGATT.Characteristic.BatteryLevel,
                MitedexGATT.Service.Battery
            )
        )
        return list
    }
    /**
     * Bluetooth GATT characteristic and service UUIDs for the additional features.
     * */
    object Characteristic {

        /** The individual writing/reading selections for Smart Phone App to control EQ Modes */
        val EQMode: UUID = UUID.fromString("DA6D0F12-0D18-442C-BABE-F85B5BAA6F11")
        /**
         * Within this object's lists, PlayPauseMode is only paired with AVTransportService, not
         * EqService.
         */
        val PlayPauseMode : UUID = UUID.fromString("DA6D0FB2-0D18-442C-BABE-F85B5BAA6F11")
        val PrevTrackMode: UUID = UUID.fromString("DA6D0FB4-0D18-442C-BABE-F85B5BAA6F11")
        val NextTrackMode: UUID = UUID.fromString("DA6D0FB3-0D18-442C-BABE-F85B5BAA6F11")
        /**
         * The name is shared with the VocalMode constants object below. The lists write
         * Characteristic.VocalMode because, in the outer object, unqualified VocalMode names that
         * constants object. LEDMode, MasterVolume and PlayPauseMode are qualified the same way.
         */
        val VocalMode: UUID = UUID.fromString("DA6D0F06-0D18-442C-BABE-F85B5BAA6F11")
        val LEDMode: UUID = UUID.fromString("DA6D0FE2-0D18-442C-BABE-F85B5BAA6F11")
        val PowerMode :UUID = UUID.fromString("DA6D0FE5-0D18-442C-BABE-F85B5BAA6F11")
        val DeviceName :UUID = UUID.fromString("DA6D0FE6-0D18-442C-BABE-F85B5BAA6F11")
        val PowerToggle :UUID = UUID.fromString("DA6D0FE7-0D18-442C-BABE-F85B5BAA6F11")
        val FunctionSounds :UUID = UUID.fromString("DA6D0FEB-0D18-442C-BABE-F85B5BAA6F11")
        /** The individual writing/reading selections for Smart Phone App to control Volume */
        val MasterVolume: UUID = UUID.fromString("DA6D0FA2-0D18-442C-BABE-F85B5BAA6F11")
        val Mute: UUID = UUID.fromString("DA6D0FA3-0D18-442C-BABE-F85B5BAA6F11")
        val ChannelVolume: UUID = UUID.fromString("DA6D0FA4-0D18-442C-BABE-F85B5BAA6F11")

        /** The individual writing/reading selections for Smart Phone App to control Tone */
        val Bass: UUID = UUID.fromString("DA6D0F02-0D18-442C-BABE-F85B5BAA6F11")
        val Mid: UUID = UUID.fromString("DA6D0F03-0D18-442C-BABE-F85B5BAA6F11")
        val Treble: UUID = UUID.fromString("DA6D0F04-0D18-442C-BABE-F85B5BAA6F11")
        val NightMode: UUID = UUID.fromString("DA6D0F05-0D18-442C-BABE-F85B5BAA6F11")
        /**
         * Read under EqService by allBoundryGainCommands.
         */
        val BoundryGain: UUID = UUID.fromString("DA6D0F08-0D18-442C-BABE-F85B5BAA6F11")

        //UUID to Select Input
        val Input: UUID = UUID.fromString("DA6D0FD2-0D18-442C-BABE-F85B5BAA6F11")

        val DynamicBass: UUID = UUID.fromString("DA6D0F14-0D18-442C-BABE-F85B5BAA6F11")
        val SubStatus: UUID = UUID.fromString("DA6D0F13-0D18-442C-BABE-F85B5BAA6F11")
        val SubInvert: UUID = UUID.fromString("DA6D0F15-0D18-442C-BABE-F85B5BAA6F11")
        /**
         * Tagged SUB_TOGGLE, not SUBWOOFER, in allSubWooferCommands.
         */
        val SubMute: UUID = UUID.fromString("DA6D0F09-0D18-442C-BABE-F85B5BAA6F11")

        /** FactoryReset Characteristics Uuid's one three**/
        val FactoryResetOneThree: UUID = UUID.fromString("DA6D0FC6-0D18-442C-BABE-F85B5BAA6F11")

        //Services Uuid's
        val VolumeService: UUID = UUID.fromString("DA6d0fa1-0D18-442C-BABE-F85B5BAA6F11")
        /**
         * VolumeService above is spelled with some lower-case hex digits. UUID.fromString parses
         * hex without regard to case, so it equals the all-upper-case spelling.
         */
        val EqService: UUID = UUID.fromString("DA6D0F01-0D18-442C-BABE-F85B5BAA6F11")
        val InputService: UUID = UUID.fromString("DA6D0FD1-0D18-442C-BABE-F85B5BAA6F11")
        val UIService: UUID = UUID.fromString("DA6D0FE1-0D18-442C-BABE-F85B5BAA6F11")
        /**
         * Although grouped with the services, this value is passed as the characteristic UUID,
         * paired with UIService, in getAllBleNotifyCommands.
         */
        val FactoryReset: UUID = UUID.fromString("DA6D0FE8-0D18-442C-BABE-F85B5BAA6F11")
        //Play/Pause Mode Service Uuid's one Three
        val AVTransportService: UUID = UUID.fromString("DA6D0FB1-0D18-442C-BABE-F85B5BAA6F11")
        /**FactoryReset Service Uuid's one three**/
        val FactoryResetOneThreeService: UUID = UUID.fromString("DA6D0FC1-0D18-442C-BABE-F85B5BAA6F11")
    }

    /***
     * Used in MasterVolume
     */
    object MasterVolume {
        /**
         * The object holds a single ByteArray instance. val stops reassignment but not element
         * writes, so a change to any element is seen by every other user.
         */
        val DATA: ByteArray = byteArrayOf(
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36
        )
    }

    /**
     * Used in Input Source
     */
    object InputType {
        /**
         * A raw number means different inputs depending on the table: 2 is INPUT_BT here but
         * INPUT_USB in InputTypeThreePlus and InputTypeOnePlus. The table must therefore match the
         * device.
         */
        const val INPUT_DEVICEOFF = 0
        const val INPUT_TV = 1
        const val INPUT_BT = 2
        const val INPUT_OPTICAL = 3
        const val INPUT_ANALOG = 4
        const val INPUT_USB = 5
        const val INPUT_PHONO = 6
    }

    /**Used in Input source for three plus*/
    object InputTypeThreePlus {
        /**
         * Declared out of numeric order. Values 0 to 4 each appear once.
         */
        const val INPUT_OPTICAL = 1
        const val INPUT_BT = 0
        const val INPUT_USB = 2
        const val INPUT_ANALOG = 4
        const val INPUT_USB_STORAGE = 3
    }

    /**Used in Input source for One plus*/
    object InputTypeOnePlus {
        /**
         * The same values as InputTypeThreePlus without optical, so value 1 has no name here.
         */
        const val INPUT_BT = 0
        const val INPUT_USB = 2
        const val INPUT_ANALOG = 4
        const val INPUT_USB_STORAGE = 3
    }

    /**Used in Play/Pause Mode*/
    object PlayPauseMode{
        /**
         * Two states only. Any other number has no constant here.
         */
        const val PAUSE = 0
        const val PLAY = 1
    }
    /**
     * Used in EQ Present Type
     */
    object EqPresentType {
        /**
         * Starts at 1, while EqPresentTypeCinema600 starts at 0. So 1 is EQ_FLAT here but EQ_MUSIC
         * for Cinema600, and no constant here is 0. EQ_CUSTOM1 has no band levels in Eq.
         */
        const val EQ_FLAT = 1
        const val EQ_VOCAL = 2
        const val EQ_BASS = 3
        const val EQ_ROCK = 4
        const val EQ_CUSTOM1 = 5
        const val EQ_TREBLE = 6
    }

    /**
     * Used in EQ Present Type for Cinema600
     */
    object EqPresentTypeCinema600 {
        /**
         * Six consecutive values from 0 to 5.
         */
        const val EQ_FLAT = 0
        const val EQ_MUSIC = 1
        const val EQ_MOVIE = 2
        const val EQ_GAME = 3
        const val EQ_Sports = 4
        const val EQ_Podcast = 5
    }

    /**
     * Used in Vocal Mode
     */
    object VocalMode {
        /**
         * OFF is 0, as in LEDMode. The numbers only have meaning against the table for the
         * characteristic they belong to.
         */
        const val OFF = 0
        const val MODE1 = 1
        const val MODE2 = 2
        const val MODE3 = 3
    }

    /**
     * Used in LED Mode
     */
    object LEDMode {
        const val OFF = 0
        const val LOW = 1
        const val HIGH = 2
    }

    /**
     * Used in Speaker Placement Mode
     * */
    object SpeakerPlacement {
        /**
         * The values are not consecutive. Only 4, 7 and 10 have names, so any other value has no
         * constant here.
         */
        const val SPEAKER_PLACEMENT_CORNER = 4
        const val SPEAKER_PLACEMENT_WALL = 7
        const val SPEAKER_PLACEMENT_OTHERS = 10
    }

    /**
     * EQ levels mapped to the bytes sent to the device, the reverse mappings
     * and the band levels of the EQ presets
     */
    object Eq {
        /**
         * Maps an EQ level from -10 to 6 to a one-byte array holding level + 10. For example, -3
         * gives [7] and 6 gives [16]. A level outside that range gives null from get. Each value
         * is one array instance returned on every lookup, and the map itself is mutable and shared
         * by all callers.
         */
        val EQ_MAP = mutableMapOf(-10 to byteArrayOf(0),
            -9 to byteArrayOf(1),
            -8 to byteArrayOf(2),
            -7 to byteArrayOf(3),
            -6 to byteArrayOf(4),
            -5 to byteArrayOf(5),
            -4 to byteArrayOf(6),
            -3 to byteArrayOf(7),
            -2 to byteArrayOf(8),
            -1 to byteArrayOf(9),
            0 to byteArrayOf(10),
            1 to byteArrayOf(11),
            2 to byteArrayOf(12),
            3 to byteArrayOf(13),
            4 to byteArrayOf(14),
            5 to byteArrayOf(15),
            6 to byteArrayOf(16)
        )

        /**
         * Inverse of EQ_MAP, with keys 0 to 16 and values key - 10. For example, 7 gives -3 and 16
         * gives 6. Keys outside 0..16 give null.
         */
        val EQ_MAP_REVERSE = mutableMapOf(0 to -10,
            1 to -9,
            2 to -8,
            3 to -7,
            4 to -6,
            5 to -5,
            6 to -4,
            7 to -3,
            8 to -2,
            9 to -1,
            10 to 0,
            11 to 1,
            12 to 2,
            13 to 3,
            14 to 4,
            15 to 5,
            16 to 6
        )

        /**
         * A narrower scale for OneThree: levels -6 to 6 map to level + 6, so 0 gives [6] and -6
         * gives [0]. The same level encodes differently from EQ_MAP (0 is [10] there and [6]
         * here), so the map must match the device.
         */
        val EQ_MAP_ONE_THREE = mutableMapOf(
            -6 to byteArrayOf(0),
            -5 to byteArrayOf(1),
            -4 to byteArrayOf(2),
            -3 to byteArrayOf(3),
            -2 to byteArrayOf(4),
            -1 to byteArrayOf(5),
            0 to byteArrayOf(6),
            1 to byteArrayOf(7),
            2 to byteArrayOf(8),
            3 to byteArrayOf(9),
            4 to byteArrayOf(10),
            5 to byteArrayOf(11),
            6 to byteArrayOf(12)
        )

        /**
         * Inverse of EQ_MAP_ONE_THREE, with keys 0 to 12 and values key - 6. For example, 6 gives
         * 0 and 12 gives 6.
         */
        val EQ_MAP_REVERSE_ONE_THREE = mutableMapOf(
            0 to -6,
            1 to -5,
            2 to -4,
            3 to -3,
            4 to -2,
            5 to -1,
            6 to 0,
            7 to 1,
            8 to 2,
            9 to 3,
            10 to 4,
            11 to 5,
            12 to 6
        )

        /**
         * Bass, mid and treble levels for the EqPresentType presets. Every preset value lies in
         * -6..6, so each has an entry in both EQ_MAP and EQ_MAP_ONE_THREE. For example,
         * EQ_VOCAL_BASS -3 encodes as [7] and [3] respectively.
         */
        val EQ_FLAT_BASS = 0
        val EQ_FLAT_MID = 0
        val EQ_FLAT_TREBLE = 0

        /**
         * The vocal preset raises mid to 6, the top of the OneThree range, which encodes as [12]
         * there and [16] in EQ_MAP.
         */
        val EQ_VOCAL_BASS = -3
        val EQ_VOCAL_MID = 6
        val EQ_VOCAL_TREBLE = 0

        val EQ_BASS_BASS = 6
        val EQ_BASS_MID = 0
        val EQ_BASS_TREBLE = 0

        val EQ_ROCK_BASS = 3
        val EQ_ROCK_MID = -1
        val EQ_ROCK_TREBLE = 3

        val EQ_TREBLE_BASS = 0
        val EQ_TREBLE_MID = 0
        val EQ_TREBLE_TREBLE = 3
    }

    /**
     * Used in Channel Levels
     */
    object ChannelLevel {
        /**
         * These are plain vals, not const. FRONTLEFT and FRONTRIGHT share the value 3. The numbers
         * do not line up with the identifiers in ChannelLevelsPresentType.
         */
        val CHANNEL_REARRIGHT = 0
        val CHANNEL_FRONTLEFT = 3
        val CHANNEL_CENTER = -1
        val CHANNEL_FRONTRIGHT = 3
        val CHANNEL_REARLEFT = 6
    }

    /**
     * Channel identifiers for the channel levels
     */
    object ChannelLevelsPresentType {
        /**
         * Identifiers run from 1 to 9, and none is 0. The four height channels, 6 to 9, have no
         * counterpart in ChannelLevel.
         */
        const val FRONT_LEFT = 1
        const val CENTER = 2
        const val FRONT_RIGHT = 3
        const val REAR_RIGHT = 4
        const val REAR_LEFT = 5
        const val FRONT_LEFT_HEIGHT = 6
        const val FRONT_RIGHT_HEIGHT = 7
        const val REAR_LEFT_HEIGHT = 8
        const val REAR_RIGHT_HEIGHT = 9
    }
}
