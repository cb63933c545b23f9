/*
 * Holds the text commands and error messages for device information, Bluetooth, features, mode and
 * location. It mirrors the audio command holder but keeps its own separate DELIMITER and AT.
 * Commands are composed at initialization from "AT", DELIMITER, a group constant and a setting. A
 * trailing "?" marks a query, while "%s" placeholders, a trailing comma or a trailing underscore
 * mean the caller must append a value before the text is complete.
 */
package com.rentenia.sdk.android.api.device.data

object ATCommand {
    /**
     * DELIMITER is only read during initialization to form AT; assigning it afterwards leaves
     * every composed command with ".".
     */
    var DELIMITER = "."
    private var AT = "AT$DELIMITER"

    /**
     * Group names are compile-time constants, so they can be interpolated into the commands below.
     * Only the commands themselves are val, because they include the var AT.
     */
    const val FEATURE = "FEATURE"
    const val IDAM = "IDAM"
    const val SYSTEM_MODE = "SYSTEM_MODE"
    const val STREAM = "STREAM"
    const val SYSTEM = "SYSTEM"
    const val BLUETOOTH = "BLUETOOTH"
    const val FACTORY_RESET = "FACTORY_RESET"
    const val DEVINFO = "DEVINFO"
    const val SYSINFO = "SYSINFO"
    const val LANGUAGE = "UILANGUAGE"
    const val MODE = "MODE"
    const val LOCATION = "LOCATION"
    const val LICENSE = "LICENSE"
    const val TIME = "TIME"
    const val DIRAC = "DIRAC"
    const val IMU = "IMU"
    const val LOG = "LOG"
    const val STORAGE = "STORAGE"
    const val UIVOICE = "UIVOICE"
    const val UIHOTKEY = "UIHOTKEY"
    const val UIGESTURE = "UIGESTURE"
    const val UICRYPTO = "UICRYPTO"
    const val UICONTROL = "UICONTROL"
    const val EAUDIO = "EAUDIO"

    const val OK = "OK"
    const val UNDEFINED = "undefined"
    const val REMOTE_STATE = "REMOTE"
    const val UI = "UI"
    const val UIAUDIO = "UIAUDIO"

    const val DOTS = ":"
    const val ON = "on"
    const val OFF = "off"
    const val SPLIT = "\r\n"

    /**
     * Evaluates to "AT.BLUETOOTH=advcachedname". The setter below shares the group but uses a
     * different key.
     */
    val GET_ADVERTISEMENT_DATA = "$AT${BLUETOOTH}=advcachedname"
    /**
     * Ends in a comma with no placeholder, so the new name is appended directly after it.
     */
    val SET_ADVERTISEMENT_DATA = "$AT${BLUETOOTH}=advcustomname,"
    val GET_CLASSIC_ADDRESS = "$AT${BLUETOOTH}=localaddr"
    val GET_DEVICE_UUID = "$AT${IDAM}=did"
    val FEATURE_COUNT = "$AT${FEATURE}=count"
    /**
     * The first argument is fixed at 0 and only the second is filled; formatting with "3" gives
     * "AT.FEATURE=info,0,3".
     */
    val FEATURE_INFO = "$AT${FEATURE}=info,0,%s"
    /**
     * Takes two placeholders, filled in order, for example "AT.FEATURE=enable,3,on".
     */
    val FEATURE_ACTIVATION = "$AT${FEATURE}=enable,%s,%s"
    val SYSTEM_INFO_BATTERY = "$AT${SYSINFO}=battery"
    val DEVICE_INFO = "$AT${DEVINFO}?"
    val DEVICE_TYPE = "$AT${DEVINFO}=type"
    val DEVICE_MANUFACTURER = "$AT${DEVINFO}=man"
    val DEVICE_MODEL = "$AT${DEVINFO}=model"
    val DEVICE_SOFTWARE_VERSION = "$AT${DEVINFO}=swv"
    val DEVICE_FIRMWARE_VERSION = "$AT${DEVINFO}=fwv"
    val DEVICE_HARDWARE_VERSION = "$AT${DEVINFO}=hwv"
    val DEVICE_REVISION = "$AT${DEVINFO}=rev"
    val DEVICE_SERIAL_NUMBER = "$AT${DEVINFO}=sn"
    val DEVICE_MEMORY = "$AT${SYSTEM}=mem"
    /**
     * Ends with "_", so the command is incomplete until a suffix is appended.
     */
    val AUT_SET_DEVICE = "$AT${EAUDIO}=AUD_SET_DEVICE_"
    val SET_MODE = ""
    val GET_MODE = "$AT${MODE}?"
    /**
     * The setter fills %s with the new state, while the getter uses the "?" query form, as
     * DEVICE_INFO and GET_MODE do.
     */
    val DEVICE_SET_LOCATION = "$AT${LOCATION}=%s"
    val DEVICE_GET_LOCATION = "$AT${LOCATION}?"

    /**
     * Fixed message texts, one per failing read or update, independent of DELIMITER.
     */
    const val ERROR_MANUFACTURER = "Device manufacturer is undefined"
    const val ERROR_DEVICE_MODEL = "Device model is undefined"
    const val ERROR_DEVICE_INFO = "Device information is not available"
    const val ERROR_DEVICE_SOFTWARE = "Device software version is undefined"
    const val ERROR_DEVICE_FIRMWARE = "Device firmware version is undefined"
    const val ERROR_DEVICE_HARDWARE = "Device hardware version is undefined"
    const val ERROR_DEVICE_REVISION = "Device device revision is undefined"
    const val ERROR_DEVICE_SERIAL = "Device serial number is undefined"
    const val ERROR_DEVICE_TYPE = "Device type is undefined"
    const val ERROR_CANNOT_GET_DEVICE_ID = "Cannot get device id"
    const val ERROR_BATTERY_LEVEL = "Cannot get Battery Level"
    const val ERROR_CANNOT_GET_LOCATION_STATE = "Cannot get location state"
    const val ERROR_GENDER_SET = "Device gender is not updated"
    const val ERROR_SET_MODE = "Cannot update UI mode"
    const val ERROR_GET_MODE = "Cannot read UI mode"
    const val ERROR_CANNOT_UPDATE_LOCATION_STATE = "Cannot update location state"
    const val ERROR_CANNOT_GET_FEATURE = "Cannot get feature"
    const val ERROR_CANNOT_GET_FEATURES_COUNT = "Cannot get features count"
    const val ERROR_CANNOT_UPDATE_FEATURE = "Cannot update feature"
    const val ERROR_CANNOT_GET_CLASSIC_ADDRESS = "Cannot get classic address of the device"
    const val ERROR_ADVERTISEMENT_NAME_GET = "Cannot retrieve advertisement data"
    const val ERROR_ADVERTISEMENT_NAME_SET = "Cannot change advertisement name"
}
