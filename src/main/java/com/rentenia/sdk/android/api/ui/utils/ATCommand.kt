/*
 * Collects the string constants for the device's AT text protocol: keyword parts, reply tokens,
 * error messages and full command templates. Templates carry %s placeholders meant for
 * String.format. Every template begins with the AT prefix, which is "AT" followed by DELIMITER.
 * All of these values are fixed together when the object is first initialized.
 */
package com.rentenia.sdk.android.api.ui.utils

object ATCommand
{
    internal const val ON = "on"
    internal const val OFF = "off"
    internal const val START = "start"
    internal const val STOP = "stop"
    internal const val STATE = "state"
    internal const val UI = "UI"
    internal const val IMU = "IMU"
    internal const val UNDEFINED = "undefined"
    internal const val SPLIT = "\r\n"
    internal const val ENABLE = "enable"
    internal const val DISABLE = "disable"
    internal const val UIAUDIO = "UIAUDIO"
    // Private; these appear only inside the command templates below.
    private const val UIGESTURE = "UIGESTURE"
    private const val UIHOTKEY = "UIHOTKEY"
    private const val UICONTROL = "UICONTROL"
    // Embedded in SINGLE_SIDE_MODE, giving "AT.UI=single_side_mode,%s" with one placeholder still
    // open.
    private const val SINGLE_MODE = "single_side_mode,%s"

    // Read only while AT is initialized on first access to the object, so a later assignment
    // leaves AT and every template below unchanged.
    var DELIMITER = "."

    // Declared after DELIMITER so its initializer sees "."; with that default AT is "AT.", and
    // UI_INFO becomes "AT.UI=info".
    private var AT = "AT" + DELIMITER

    internal const val OK = "OK"

    //Error messages
    internal const val ERROR_UI_CONTROLS_ENABLED = "Device ui controls status is undefined"
    internal const val ERROR_UI_CONTROLS_SET = "Device audio ui controls is not updated"
    internal const val ERROR_UI_CONTROLS_INFO = "Device ui controls info is not available"
    internal const val ERROR_UI_HOTKEYS = "Cannot get device hotkeys"
    internal const val ERROR_UIHOTKEY_SET = "Cannot set hotkey"
    internal const val ERROR_GESTURES_ENABLED = "Device gestures status is undefined"
    internal const val ERROR_GESTURES_SET = "Device gestures is not updated"
    internal const val ERROR_GESTURES_INFO = "Device head gestures info is not available"
    internal const val ERROR_UPDATING_UI_COMMAND = "Cannot update UI command"
    internal const val ERROR_GETTING_COMMAND_UI = "Cannot get UI command"
    internal const val ERROR_GETTING_DEFAULT_UI = "Cannot get default UI info"
    internal const val ERROR_INVOKE_COMMAND = "Command is not known or not ready to be invoked"
    internal const val ERROR_INJECT_KEYWORD = "Keyword is not known or not ready to be injected"
    internal const val ERROR_GETTING_SINGLE_SIDE_MODE = "Cannot get single side mode"
    internal const val ERROR_UPDATING_SINGLE_SIDE_MODE = "Cannot update single side mode"

    internal const val ERROR_READING_GESTURE_CALIBRATION_STATE = "Cannot read gesture calibration state"
    internal const val ERROR_RESET_GESTURE_STATE = "Cannot reset calibration"
    internal const val ERROR_UPDATING_GESTURE_CALIBRATION_STATE = "Cannot update gesture calibration state"

    // ui hotkeys status
    val UI_HOTKEY_BUTTONS_STATUS = AT + UIHOTKEY + "?"
    // Takes two comma-separated values, e.g. String.format(UI_HOTKEY_BUTTON_SET, "a", "b") gives
    // "AT.UIHOTKEY=a,b".
    val UI_HOTKEY_BUTTON_SET = AT + UIHOTKEY + "=%s,%s"
    val UI_HOTKEY_BUTTON = AT + UIHOTKEY + "="

    // ui controls button status
    val UI_CONTROL_BUTTON_STATUS = AT + UICONTROL + "?"
    val UI_CONTROL_BUTTON_SET = AT + UICONTROL + "=button"
    val UI_CONTROL_BUTTON = AT + UICONTROL + "="

    val UI_INFO = AT + UI + "=info"

    // These four take two comma-separated arguments after the subcommand word; UI_INVOKE and
    // UI_INJECT take one.
    val UI_DEFAULT = AT + UI + "=default,%s,%s"
    val UI_USED = AT + UI + "=used,%s,%s"
    val UI_GET = AT + UI + "=get,%s,%s"
    val UI_SET = AT + UI + "=set,%s,%s"
    val UI_INVOKE = AT + UI + "=invoke,%s"
    val UI_INJECT = AT + UI + "=inject,%s"
    val SINGLE_SIDE_MODE = AT + UI + "=$SINGLE_MODE"

    // UI_IMU_READ and UI_GESTURE_RESET need no formatting; UI_IMU_CHANGE takes one argument after
    // "calibration,".
    val UI_IMU_READ = AT + IMU + "=" + "calibration"
    val UI_IMU_CHANGE = AT + IMU + "=" + "calibration" + "," + "%s"
    val UI_GESTURE_RESET = AT + IMU + "=" + "calibration" + "," + "reset"
    // get device gestures
    val UI_GESTURE_GET = AT + UIGESTURE + "=" + "head"
    // get device gestures status
    val UI_GESTURE_GET_ALL = AT + UIGESTURE + "?"
    // set device gesture enable/disable
    val UI_GESTURE_ENABLE = AT + UIGESTURE + "=" + "head" + "," + "%s"
    // set device gesture action
    val UI_GESTURE_SET = AT + UIGESTURE + "=" + "%s" + ":" + "%s" + "," + "%s"

}
