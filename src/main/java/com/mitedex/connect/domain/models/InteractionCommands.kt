/*
 * Enumerates command values covering UI start, numbered hotkeys, ANCAT toggles, remote, telephony,
 * media, volume repeat, assistant, unassigned and HID remote entries.
 */
package com.mitedex.connect.domain.models

enum class InteractionCommands {
    UI_START,

    HOTKEY_0,
    HOTKEY_1,
    HOTKEY_2,
    HOTKEY_3,
    HOTKEY_4,
    HOTKEY_5,

    ANCAT_TOGGLE,
    ANCAT_ANC_TOGGLE,
    ANCAT_AT_TOGGLE,

    /**
     * HOTKEY_NOTIFY_3 is declared after HOTKEY_NOTIFY_5, so ordinals do not match the numeric
     * suffixes, and code using ordinals must not assume suffix order.
     */
    HOTKEY_NOTIFY_0,
    HOTKEY_NOTIFY_1,
    HOTKEY_NOTIFY_2,
    HOTKEY_NOTIFY_4,
    HOTKEY_NOTIFY_5,
    HOTKEY_NOTIFY_3,
    REMOTE_UP,
    REMOTE_DOWN,
    REMOTE_CENTER,
    TELEPHONY_TAKE,
    TELEPHONY_REJECT,
    TELEPHONY_END,
    TELEPHONY_REJECT_END,
    TELEPHONY_TAKE_END,
    TELEPHONY_SWITCH_CALL,

    MEDIA_PLAY_TOGGLE,
    MEDIA_NEXT,
    MEDIA_PREV,

    VOLUME_UP,
    VOLUME_DOWN,
    VOLUME_REPEAT_START,
    VOLUME_REPEAT_UP,
    VOLUME_REPEAT_HOLD,
    VOLUME_REPEAT_DOWN,
    VOLUME_REPEAT_STOP,

    MEDIA_REJECT,
    MEDIA_PLAY,
    MEDIA_PAUSE,

    ASSISTANT_TOGGLE,
    UNASSIGNED,
    DEVICE_NO_ACTION,

    SPOTIFY_ONE_TOUCHE,

    REMOTE_HID_VOLUME_UP,
    REMOTE_HID_VOLUME_DOWN,
    REMOTE_HID_CENTER
}
