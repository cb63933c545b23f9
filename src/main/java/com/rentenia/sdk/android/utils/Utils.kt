/*
 * Groups the enum types for device state, connection kinds, key and gesture events, and assistant
 * settings. Several of them carry strings or ids that are separate from the constant names.
 */
package com.rentenia.sdk.android.utils

object Utils {

    //enums
    enum class State{
        ON,
        OFF
    }

    enum class TwsMode{
        SINGLE,
        PAIR
    }

    /**
     * Taps come in single, double and triple counts. The short, long, extreme and tap holds each
     * have a matching RELEASE constant, but INFINITE_HOLD and the TAP_*_HOLD combinations do not.
     */
    enum class Events{
        UP,
        DOWN,
        SINGLE_TAP,
        DOUBLE_TAP,
        TRIPLE_TAP,
        SHORT_HOLD,
        SHORT_HOLD_RELEASE,
        LONG_HOLD,
        LONG_HOLD_RELEASE,
        EXTREME_HOLD,
        EXTREME_HOLD_RELEASE,
        TAP_HOLD,
        TAP_HOLD_RELEASE,
        INFINITE_HOLD,
        TAP_SHORT_HOLD,
        TAP_LONG_HOLD,
        TAP_EXTREME_HOLD,
        TAP_INFINITE_HOLD
    }

    enum class VoiceMode {
        GESTURE,
        VAD
    }

    /**
     * KEYPOWER is declared first, so its ordinal is 0 and KEY0's ordinal is 1. Digits in the names
     * do not match ordinals.
     */
    enum class Keys {
        KEYPOWER,
        KEY0,
        KEY1,
        KEY2,
        KEY3
    }

    /**
     * ConnectionType and Connection both contain BLE but differ in their second value, and as
     * separate types their constants cannot be used in place of each other.
     */
    enum class ConnectionType {
        BLE,
        CLASSIC
    }

    enum class Connection {
        BLE,
        SPP
    }

    enum class HKeys {
        HKEY1, HKEY2, HKEY3, HKEY4, HKEY5, HKEY6, HKEY7
    }

    /**
     * Each constant carries a lowercase actionName, in category.action form apart from "none" and
     * "remote_notify". Matching a string must use actionName, not name.
     */
    enum class HEvents(val actionName:String) {
        NONE("none"),
        ANCAT_TOGGLE(actionName = "ancat.toggle"),
        REMOTE_NOTIFY(actionName = "remote_notify"),
        REMOTE_UP(actionName = "remote.up"),
        REMOTE_DOWN(actionName = "remote.down"),
        REMOTE_CENTER(actionName = "remote.center"),
        TELEPHONY_TAKE(actionName = "telephony.take"),
        TELEPHONY_REJECT(actionName = "telephony.reject"),
        TELEPHONY_END(actionName = "telephony.end"),
        TELEPHONY_REJECT_END(actionName = "telephony.reject_end"),
        TELEPHONY_TAKE_END(actionName = "telephony.take_end"),
        /**
         * Here the constant name and the actionName differ: PLAY_TOGGLE versus play_pause.
         */
        MEDIA_PLAY_TOGGLE(actionName = "media.play_pause"),
        MEDIA_NEXT(actionName = "media.next"),
        MEDIA_PREV(actionName = "media.prev"),
        VOLUME_UP(actionName = "volume.up"),
        VOLUME_DOWN(actionName = "volume.down"),
        ANCAT_ANC_TOGGLE(actionName = "ancat.anc_toggle"),
        ANCAT_AT_TOGGLE(actionName = "ancat.at_toggle"),
        TELEPHONY_SWITCH_CALL(actionName = "telephony.switch_call"),
        TELEPHONY_MUTE_TOGGLE(actionName = "telephony.mute_toggle"),
        VOLUME_REPEAT_START(actionName = "volume.repeat_start"),
        MEDIA_PLAY(actionName = "media.play"),
        MEDIA_PAUSE(actionName = "media.pause"),
        MEDIA_REJECT(actionName = "media.reject"),
        ASSISTANT_PLAY_SOUND(actionName = "assistant.play_sound"),
        ASSISTANT_TOGGLE(actionName = "assistant.toggle"),
        ASSISTANT_ALEXA_TOGGLE(actionName = "assistant.alexa_toggle"),
        BT_PAIRING(actionName = "bt.pairing"),
        BT_PASSCODE_ACCEPT(actionName = "bt.passcode_accept"),
        BT_PASSCODE_REJECT(actionName = "bt.passcode_reject"),
        PTT_TOGGLE(actionName = "ptt.toggle"),
        PTT_START(actionName = "ptt.start"),
        PTT_STOP(actionName = "ptt.stop"),
        RECORDING_TOGGLE(actionName = "recording.toggle"),
        RECORDING_START(actionName = "recording.start"),
        RECORDING_STOP(actionName = "recording.stop"),
        DEVICE_POWER_ON(actionName = "device.power_on"),
        DEVICE_POWER_OFF(actionName = "device.power_off"),
    }

    /**
     * Lists motion values: nod, shake, and look or roll in each direction.
     */
    enum class GEvents {
        NOD,
        SHAKE,
        LOOK_UP,
        LOOK_DOWN,
        ROLL_RIGHT,
        ROLL_LEFT,
        LOOK_RIGHT,
        LOOK_LEFT
    }

    /**
     * Both properties are internal, so only this module can read them. None pairs the firmware
     * name "None" with actionId -1.
     */
    enum class Assistant(internal val firmwareName: String,internal val actionId:Int)
    {
        None(firmwareName = "None",actionId = -1),
        GoogleAssistant(firmwareName = "BISTO",actionId = 164),
        Alexa(firmwareName = "AMA",actionId = 166),
        Siri(firmwareName = "SIRI",actionId = 160),
    }

    enum class AssistantEvents(internal val firmwareName: String)
    {
        DOUBLE_CLICK(firmwareName = "Double_Click"),
        TRIPLE_CLICK(firmwareName = "Triple_Click"),
        LONG_PRESS(firmwareName = "Long_Press"),
        /**
         * OFF sends "DISABLE" rather than its own name, so the firmware string cannot be derived
         * from the constant.
         */
        OFF(firmwareName = "DISABLE"),
    }


}
