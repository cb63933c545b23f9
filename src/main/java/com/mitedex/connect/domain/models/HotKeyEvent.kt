/*
 * Enumerates hotkey actions, grouped by comments into remote and telephony sets, followed by
 * media, volume, assistant, BT, PTT, recording and device power entries.
 */
package com.mitedex.connect.domain.models

enum class HotKeyEvent {
    NONE,
    ANCAT_TOGGLE,

    //Remote hotkeys
    REMOTE_NOTIFY,
    REMOTE_UP,
    REMOTE_DOWN,
    REMOTE_CENTER,

    //Telephony hotkeys
    TELEPHONY_TAKE,
    TELEPHONY_REJECT,
    TELEPHONY_END,
    TELEPHONY_REJECT_END,
    TELEPHONY_TAKE_END,

    /**
     * Entries from here on have no group comment, and ANCAT_ANC_TOGGLE and TELEPHONY_SWITCH_CALL
     * sit apart from their name families, so ordinals do not follow families.
     */
    MEDIA_PLAY_TOGGLE,
    MEDIA_NEXT,
    MEDIA_PREV,
    VOLUME_UP,
    VOLUME_DOWN,
    ANCAT_ANC_TOGGLE,
    ANCAT_AT_TOGGLE,
    TELEPHONY_SWITCH_CALL,
    TELEPHONY_MUTE_TOGGLE,
    VOLUME_REPEAT_START,
    MEDIA_PLAY,
    MEDIA_PAUSE,
    MEDIA_REJECT,
    ASSISTANT_PLAY_SOUND,
    ASSISTANT_TOGGLE,
    ASSISTANT_ALEXA_TOGGLE,
    BT_PAIRING,
    BT_PASSCODE_ACCEPT,
    BT_PASSCODE_REJECT,
    PTT_TOGGLE,
    PTT_START,
    PTT_STOP,
    RECORDING_TOGGLE,
    RECORDING_START,
    RECORDING_STOP,
    DEVICE_POWER_ON,
    DEVICE_POWER_OFF
}
