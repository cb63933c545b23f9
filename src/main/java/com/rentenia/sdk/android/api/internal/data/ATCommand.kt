/*
 * Collects a device's text protocol as string constants: command strings, reply tokens and
 * human-readable error messages. Each command joins the prefix AT, a group keyword such as UIAUDIO
 * or STORAGE, and then either "?" for a group-wide query or "=" plus a sub-command. For example,
 * GET_MODE reads "AT.MODE?" and AUDIO_VOLUME reads "AT.UIAUDIO=volume". Entries containing %s are
 * templates for String.format, and entries ending in "=", "," or "_" expect the caller to append
 * an argument. All command strings are computed once, when the object is first accessed, from the
 * DELIMITER value at that moment.
 */
package com.rentenia.sdk.android.api.internal.data

object ATCommand {

    /**
     * Separator between AT and the group keyword. Assigning it is itself an access to the object,
     * so initialisation runs first, and AT and every command string below keep the "." they were
     * built with. A new value only affects code that reads DELIMITER directly.
     */
    var DELIMITER = "."

    // Prefix of every command, fixed from DELIMITER when the object is initialised
    private val AT = "AT$DELIMITER"

    /**
     * Final reply tokens in the style of standard AT responses: OK marks success and ERROR marks a
     * rejected command.
     */
    const val OK = "OK"
    const val ERROR = "ERROR"

    /**
     * Further final result codes of the classic AT set. These values contain spaces, so a matcher
     * that splits reply lines on whitespace would not recognise them.
     */
    const val NO_ANSWER = "NO ANSWER"
    const val BUSY = "BUSY"
    const val NO_CARRIER = "NO CARRIER"

    /**
     * Lower-case argument words placed after "=", as in START_VOICE_CAPTURE, which reads
     * "AT.UIVOICE=start".
     */
    const val START = "start"
    const val STOP = "stop"
    const val ENABLE = "enable"
    const val DISABLE = "disable"

    /**
     * Group keywords visible to callers, unlike the private ones below. UI, UIVOICE and UIAUDIO
     * also feed the command strings in this object.
     */
    const val UI = "UI"
    const val UIVOICE = "UIVOICE"
    const val UIAUDIO = "UIAUDIO"
    const val OFF = "off"
    const val ON = "on"
    const val STATE = "state"

    const val BONDABLE = "bondable"

    /**
     * Private group keywords used only inside this object to build the commands, so callers see
     * finished command strings rather than their parts.
     */
    private const val BLUETOOTH = "BLUETOOTH"
    private const val DEVINFO = "DEVINFO"
    private const val SYSTEM = "SYSTEM"
    private const val SYSINFO = "SYSINFO"
    const val UNDEFINED = "undefined"

    /**
     * Carries its own %s, so SINGLE_SIDE_MODE becomes "AT.UI=single_side_mode,%s" and takes one
     * format argument.
     */
    private const val SINGLE_MODE = "single_side_mode,%s"


    /**
     * Separator tokens. DOT equals the default DELIMITER, but as a compile-time constant it stays
     * "." whatever DELIMITER is later set to.
     */
    const val STREAM = "STREAM"
    const val IMU = "IMU"
    const val PLUS = "+"
    const val DOT = "."
    const val DOTS = ":"

    private const val UIHOTKEY = "UIHOTKEY"
    private const val UICONTROL = "UICONTROL"
    private const val UICRYPTO = "UICRYPTO"
    private const val UIGESTURE = "UIGESTURE"
    private const val EAUDIO = "EAUDIO"
    private const val FEATURE = "FEATURE"
    private const val DIRAC = "DIRAC"
    private const val LICENSE = "LICENSE"
    private const val PDLRESET = "PDLRESET"
    private const val STORAGE = "STORAGE"

    /**
     * The keyword text differs from the constant name: LANGUAGE expands to UILANGUAGE, giving
     * "AT.UILANGUAGE?" for GET_LANGUAGE_PACK.
     */
    private const val LANGUAGE = "UILANGUAGE"

    private const val MODE = "MODE"
    private const val TIME = "TIME"
    private const val FACTORY_RESET = "FACTORY_RESET"
    /**
     * REMOTE_STATE holds just "REMOTE", so PTT reads "AT.REMOTE=ptt".
     */
    private const val REMOTE_STATE = "REMOTE"
    private const val LOG = "LOG"

    /**
     * Carriage return plus line feed; splitting a multi-line reply on it yields one entry per
     * line.
     */
    const val SPLIT = "\r\n"

    /**
     * These are val rather than const because AT is not a compile-time constant, so each is built
     * once during initialisation. Example: String.format(SET_UIVOICE_MODE, "x") gives
     * "AT.UIVOICE=mode,x", and GET_UIVOICE_MODE is the same text without the argument.
     */
    val SET_UIVOICE_MODE = "$AT$UIVOICE=mode,%s"
    val UIVOICE_STATE = "$AT$UIVOICE?"
    val GET_UIVOICE_MODE = "$AT$UIVOICE=mode"
    val START_VOICE_CAPTURE = "$AT$UIVOICE=$START"
    val STOP_VOICE_CAPTURE = "$AT$UIVOICE=$STOP"
    val ENABLE_VOICE_CAPTURE = "$AT$UIVOICE=$ENABLE"
    val DISABLE_VOICE_CAPTURE = "$AT$UIVOICE=$DISABLE"
    /**
     * Single-argument templates: String.format(SPP_UPDATE, v) yields "AT.UIAUDIO=spp,v".
     */
    val SPP_UPDATE = "$AT$UIAUDIO=spp,%s"
    val ENABLE_COMPRESSION = "$AT$UIAUDIO=compression,%s"
    val PTT = "$AT$REMOTE_STATE=ptt"
    val GET_ADVERTISEMENT_DATA = "$AT$BLUETOOTH=advcustomname"
    /**
     * Ends with a comma and has no %s, so the new name is added by concatenation, giving
     * "AT.BLUETOOTH=advcustomname," followed by the name.
     */
    val SET_ADVERTISEMENT_DATA = "$AT$BLUETOOTH=advcustomname,"
    val GET_CLASSIC_ADDRESS = "$AT$BLUETOOTH=localaddr"

    val GET_DEVICE_UUID = "$AT$LICENSE=uuid"

    val FEATURE_COUNT = "$AT$FEATURE=count"
    /**
     * The 0 is fixed text, and only the value after it comes from the format argument.
     * FEATURE_ACTIVATION takes two arguments, filled in order: format(FEATURE_ACTIVATION, a, b)
     * gives "AT.FEATURE=enable,a,b".
     */
    val FEATURE_INFO = "$AT$FEATURE=info,0,%s"
    val FEATURE_ACTIVATION = "$AT$FEATURE=enable,%s,%s"

    val SYSTEM_INFO_BATTERY = "$AT$SYSINFO=battery"


    /**
     * Read forms of the LOG group. LOG_SET_ALGO adds a trailing comma so the chosen value is
     * appended, as with SET_ADVERTISEMENT_DATA.
     */
    val LOG_STATUS = "$AT$LOG=status"
    val LOG_START = "$AT$LOG=start"
    val LOG_STOP = "$AT$LOG=stop"
    val LOG_LIST = "$AT$LOG=list"
    val LOG_ALGO = "$AT$LOG=algo"
    val LOG_SET_ALGO = "$AT$LOG=algo,"
    val LOG_METADATA = "$AT$LOG=metadata"
    val LOG_META_HASH = "$AT$LOG=metahash"


    val SET_MODE = ""
    val GET_MODE = "$AT$MODE?"
    val GET_TIME = "$AT$TIME=get"
    /**
     * Has no argument slot, and differs from GET_TIME only in the set/get word.
     */
    val SET_TIME = "$AT$TIME=set"
    val SET_LANGUAGE = "$AT$LANGUAGE=language"
    val GET_LANGUAGE = "$AT$LANGUAGE=language"
    val GET_LANGUAGE_PACK = "$AT$LANGUAGE?"

    val GET_REMOTE_STATE = "$AT$REMOTE_STATE?"
    /**
     * Two-argument and one-argument forms of the same REMOTE write: format(SET_REMOTE_STATE, a, b)
     * gives "AT.REMOTE=a,b", and format(SET_REMOTE_STATE_DEFAULT, a) gives "AT.REMOTE=a".
     */
    val SET_REMOTE_STATE = "$AT$REMOTE_STATE=%s,%s"
    val SET_REMOTE_STATE_DEFAULT = "$AT$REMOTE_STATE=%s"

    val DO_FACTORY_RESET = "$AT$FACTORY_RESET=default"
    val TILE_FACTORY_RESET = "$AT$FACTORY_RESET=tile"

    val SINGLE_SIDE_MODE = "$AT$UI=$SINGLE_MODE"
    val DEVICE_INFO = "$AT$DEVINFO?"
    /**
     * Ends mid-token with an underscore, so the caller appends a suffix directly after
     * AUD_SET_DEVICE_.
     */
    val AUT_SET_DEVICE = "$AT$EAUDIO=AUD_SET_DEVICE_"
    val DEVICE_TYPE = "$AT$DEVINFO=type"
    val DEVICE_MANUFACTURER = "$AT$DEVINFO=man"
    val DEVICE_MODEL = "$AT$DEVINFO=model"
    val DEVICE_SOFTWARE_VERSION = "$AT$DEVINFO=swv"
    val DEVICE_FIRMWARE_VERSION = "$AT$DEVINFO=fwv"
    val DEVICE_HARDWARE_VERSION = "$AT$DEVINFO=hwv"
    val DEVICE_REVISION = "$AT$DEVINFO=rev"
    val DEVICE_SERIAL_NUMBER = "$AT$DEVINFO=sn"
    /**
     * ${SYSTEM} is the braced form of the same template and yields "AT.SYSTEM=mem".
     */
    val DEVICE_MEMORY = "$AT${SYSTEM}=mem"

    val AUDIO_CONFIG = "$AT$UIAUDIO?"
    val AUDIO_ROLE = "$AT$UIAUDIO=role"
    val AUDIO_VOLUME = "$AT$UIAUDIO=volume"
    val AUDIO_TRANSPARENCY = "$AT$UIAUDIO=transparency"
    val AUDIO_SAMPLE_RATE = "$AT$UIAUDIO=samplingrate"
    val AUDIO_RECORDING = "$AT$UIAUDIO=recording"
    val AUDIO_ANC = "$AT$UIAUDIO=anc"
    val AUDIO_EQ = "$AT$UIAUDIO=eq"

    /**
     * Read/write pairs follow the same pattern: the plain form queries the setting and the ",%s"
     * form sends a new value. For example, format(AUDIO_CHANGE_ATON_CALL, v) gives
     * "AT.UIAUDIO=atoncall,v".
     */
    val AUDIO_FAST_MUTE = "$AT$UIAUDIO=fastmutefeature"
    val AUDIO_FAST_MUTE_ENABLE = "$AT$UIAUDIO=fastmutefeature,%s"

    val AUDIO_GET_ATON_CALL = "$AT$UIAUDIO=atoncall"
    val AUDIO_CHANGE_ATON_CALL = "$AT$UIAUDIO=atoncall,%s"

    val AUDIO_GET_ATON_PAUSE = "$AT$UIAUDIO=atonpause"
    val AUDIO_CHANGE_ATON_PAUSE = "$AT$UIAUDIO=atonpause,%s"

    val AUDIO_CHANGE_ANC_FILTER = "$AT$UIAUDIO=anc_filter,%s"
    val AUDIO_GET_ANC_FILTER = "$AT$UIAUDIO=anc_filter"

    val GET_AUDIO_DIRAC = "$AT$DIRAC?"
    val SET_AUDIO_DIRAC = "$AT$DIRAC=%s"

    val CRYPTO_INFO = "$AT$UICRYPTO?"
    val CRYPTO_STATUS = "$AT$UICRYPTO=cryptography"

    /**
     * Being const, it is inlined at compile time, so declaring it after the earlier vals has no
     * effect on initialisation order. BNS_SERIAL_SET ends in "=" so the value is appended.
     */
    private const val BNS = "BNS"
    val BNS_SERIAL_INFO = "$AT$BNS?"
    val BNS_SERIAL_SET = "$AT$BNS="

    val PDLRESET_NFO = "$AT$PDLRESET?"
    val PDLRESET_CLASSIC = "$AT$PDLRESET=CLASSIC"
    val PDLRESET_BLE = "$AT$PDLRESET=BLE"

    val UI_HOTKEY_BUTTONS_STATUS = "$AT$UIHOTKEY?"
    /**
     * UI_HOTKEY_BUTTON and UI_CONTROL_BUTTON end at "=" so a sub-command can be appended, while
     * UI_HOTKEY_BUTTON_SET formats two values into "AT.UIHOTKEY=a,b".
     */
    val UI_HOTKEY_BUTTON_SET = "$AT$UIHOTKEY=%s,%s"
    val UI_HOTKEY_BUTTON = "$AT$UIHOTKEY="

    val UI_CONTROL_BUTTON_STATUS = "$AT$UICONTROL?"
    val UI_CONTROL_BUTTON_SET = "$AT$UICONTROL=button"
    val UI_CONTROL_BUTTON = "$AT$UICONTROL="

    val UI_INFO = "$AT$UI=info"
    /**
     * All four take two arguments after a fixed verb, e.g. format(UI_GET, a, b) gives
     * "AT.UI=get,a,b".
     */
    val UI_DEFAULT = "$AT$UI=default,%s,%s"
    val UI_USED = "$AT$UI=used,%s,%s"
    val UI_GET = "$AT$UI=get,%s,%s"
    val UI_SET = "$AT$UI=set,%s,%s"


    /**
     * IMU is a public keyword, giving "AT.IMU=calibration", and UI_IMU_CHANGE adds one value after
     * a comma.
     */
    val UI_IMU_READ = "$AT$IMU=calibration"
    val UI_IMU_CHANGE = "$AT$IMU=calibration,%s"

    val UI_GESTURE_GET = "$AT$UIGESTURE=head"
    val UI_GESTURE_GET_ALL = "$AT$UIGESTURE?"
    val UI_GESTURE_ENABLE = "$AT$UIGESTURE=head,%s"
    /**
     * Takes three arguments, the first two joined by ":" and the last after ",":
     * format(UI_GESTURE_SET, a, b, c) gives "AT.UIGESTURE=a:b,c".
     */
    val UI_GESTURE_SET = "$AT$UIGESTURE=%s:%s,%s"

    /**
     * STORAGE_GENERAL_INFO queries the whole group with "?", while each of the others names one
     * sub-command after "=".
     */
    val STORAGE_GENERAL_INFO = "$AT$STORAGE?"
    val STORAGE_INFO = "$AT$STORAGE=info"
    val STORAGE_FORMAT = "$AT$STORAGE=format"
    val STORAGE_DISCOVER = "$AT$STORAGE=discover"
    val STORAGE_MKDIR = "$AT$STORAGE=mkdir"
    val STORAGE_RMDIR = "$AT$STORAGE=rmdir"

    val DELETE_RECORD = "$AT$STORAGE=rmdir"


    /**
     * Human-readable error texts. Nothing in this object ties a message to a command, so the
     * pairing is left to the code that reports failures.
     */
    const val CANNOT_GET_META_HASH = "Cannot get meta hash"
    const val CANNOT_GET_METADATA = "Cannot get metadata"
    const val CANNOT_UPDATE_ALGO = "Cannot update algo"
    const val CANNOT_GET_CURRENT_ALGO = "Cannot get current algo"
    const val CANNOT_GET_ALGO_LIST = "Cannot get algo list"
    const val CANNOT_GET_LOG_STATUS = "Cannot get log status"

    const val ERROR_DEVICE_NOT_AVAILABLE = "Device is not available"
    const val ERROR_CANNOT_GET_DEVICE_ID = "Cannot get device id"
    const val ERROR_GLOBAL_STORAGE = "Device storage information is not available"
    /**
     * The escaped quotes put literal double quotes around Records inside the message text.
     */
    const val ERROR_VOLUME_STORAGE = "Device storage information for \"Records\" volume is not available"
    const val ERROR_RECORDING_STATUS_INFO = "Device recording status is not available"
    const val ERROR_END_ERROR_NEXT_DISCOVERY = "Device discovery is not finished"
    const val ERROR_START_DISCOVERY = "Device \"Records\" volume is not available"
    const val ERROR_DIRECTORY_NOT_CREATED = "Directory not created"
    const val ERROR_DIRECTORY_NOT_REMOVED = "Directory not removed"


    const val ERROR_FAILED_TO_GET_ATON_CALL = "Cannot get transparency state for the calls"
    const val ERROR_CHANGE_ATON_CALL = "Cannot change transparency state for the calls"
    const val ERROR_FAILED_TO_GET_ATON_PAUSE = "Cannot get transparency state for the music"
    const val ERROR_CHANGE_ATON_PAUSE = "Cannot change transparency state for the music"

    const val ERROR_CANNOT_GET_CLASSIC_ADDRESS = "Cannot get classic address of the device"
    const val ERROR_ADVERTISEMENT_NAME_SET = "Cannot change advertisement name"
    const val ERROR_ADVERTISEMENT_NAME_GET = "Cannot retrieve advertisement data"
    const val ERROR_CANNOT_DO_FACTORY_RESET = "Cannot do factory reset"

    const val ERROR_CANNOT_GET_FEATURE = "Cannot get feature"
    const val ERROR_CANNOT_UPDATE_FEATURE = "Cannot update feature"
    const val ERROR_CANNOT_GET_FEATURES_COUNT = "Cannot get features count"

    const val ERROR_FAILED_TO_SET_PTT = "Cannot set PTT state"
    const val ERROR_FAILED_TO_GET_PTT = "Cannot get PTT state"

    const val ERROR_START_VOICE_CAPTURE = "Cannot start voice capture"
    const val ERROR_STOP_VOICE_CAPTURE = "Cannot stop voice capture"
    const val ERROR_DISABLE_VOICE_CAPTURE = "Cannot disable voice capture"
    const val ERROR_ENABLE_VOICE_CAPTURE = "Cannot enable voice capture"
    const val ERROR_FAILED_TO_SET_VOICE_MODE = "Cannot set voice mode"
    const val ERROR_FAILED_TO_GET_VOICE_MODE = "Cannot get voice mode"
    const val ERROR_FAILED_TO_GET_VOICE_STATE = "Cannot get voice state"

    const val ERROR_TIME_READ = "Cannot read time"
    const val ERROR_TIME_SET = "Cannot set time"
    const val ERROR_LANGUAGE_SET = "Cannot set language"
    const val ERROR_LANGUAGE_READ = "Cannot get language"
    const val ERROR_LANGUAGE_PACK_READ = "Cannot get language pack"

    const val ERROR_REMOTE = "Remote state not available"
    const val ERROR_REMOTE_STATE_GET = "Cannot get remote state"
    const val ERROR_REMOTE_STATE_SET = "Cannot set remote state"

    const val ERROR_SET_MODE = "Cannot update UI mode"
    const val ERROR_GET_MODE = "Cannot read UI mode"

    const val ERROR_GETTING_USED_COMMANDS = "Cannot get used commands"
    const val ERROR_GETTING_DEFAULT_UI = "Cannot get default UI info"
    const val ERROR_GETTING_INFO = "Cannot get UI info"
    const val ERROR_GETTING_COMMAND_UI = "Cannot get UI command"
    const val ERROR_UPDATING_UI_COMMAND = "Cannot update UI command"

    const val ERROR_GETTING_SINGLE_SIDE_MODE = "Cannot get single side mode"
    const val ERROR_UPDATING_SINGLE_SIDE_MODE = "Cannot update single side mode"

    const val ERROR_READING_GESTURE_CALIBRATION_STATE = "Cannot read gesture calibration state"
    const val ERROR_UPDATING_GESTURE_CALIBRATION_STATE = "Cannot update gesture calibration state"

    const val ERROR_READING_BONDABLE_TIMEOUT = "Cannot read bondable delay"

    const val ERROR_DEVICE_INFO = "Device information is not available"
    const val ERROR_DEVICE_TYPE = "Device type is undefined"
    const val ERROR_MANUFACTURER = "Device manufacturer is undefined"
    const val ERROR_DEVICE_MODEL = "Device model is undefined"
    const val ERROR_DEVICE_SYSTEM_INFO = "Device system memory information is not available"
    const val ERROR_DEVICE_SOFTWARE = "Device software version is undefined"
    const val ERROR_DEVICE_FIRMWARE = "Device firmware version is undefined"
    const val ERROR_DEVICE_REVISION = "Device device revision is undefined"
    const val ERROR_DEVICE_SERIAL = "Device serial number is undefined"
    const val ERROR_DEVICE_HARDWARE = "Device hardware version is undefined"

    const val ERROR_CRYPTO_STATUS_SET = "Device encryption status is not updated"
    const val ERROR_CRYPTO_STATUS_INFO = "Device encryption status is undefined"

    const val ERROR_DEV_CONFIG_INFO = "Device audio config is not available"
    const val ERROR_ROLE_SET = "Device audio role is not updated"
    const val ERROR_ROLE_UNDEFINED = "Device role is undefined"

    const val ERROR_VOLUME_SET = "Device audio volume is not updated"
    const val ERROR_VOLUME_INFO = "Device audio volume is undefined"

    const val ERROR_TRANSPARENCY_SET = "Device audio transparency is not updated"
    const val ERROR_TRANSPARENCY_INFO = "Device audio transparency is undefined"

    const val ERROR_FAST_MUTE_ENABLED = "Device fast mute status is undefined"
    const val ERROR_FAST_MUTE_STATUS = "Device fast mute status is not available"

    const val ERROR_RECORD_START_NO_MEMORY = "Directory for records not found"
    const val ERROR_NEXT_DISCOVERY = "No more recordings in \"Records\" volume"
    const val ERROR_RECORD_STOP = "Device recording is not stopped. Device is not available"

    const val ERROR_SAMPLING_RATE_SET = "Device sampling rate is not updated"
    const val ERROR_SAMPLING_RATE_INFO = "Device sampling rate is undefined"

    const val ERROR_GESTURES_INFO = "Device head gestures info is not available"
    const val ERROR_GESTURES_ENABLED = "Device gestures status is undefined"
    const val ERROR_GESTURES_SET = "Device gestures is not updated"

    const val ERROR_UI_CONTROLS_INFO = "Device ui controls info is not available"
    const val ERROR_UI_CONTROLS_ENABLED = "Device ui controls status is undefined"
    const val ERROR_UI_CONTROLS_SET = "Device audio ui controls is not updated"

    const val ERROR_ENABLE_SPP_START = "Cannot update SPP streaming"
    const val ERROR_ENABLE_COMPRESSION = "Cannot update compression"

    const val ERROR_FORMAT_ALL = "Device storage is not formatted"
    const val ERROR_FORMAT_RECORDS = "Device \"Records\" volume is not formatted"

    const val ERROR_GET_ANC = "Couldn't get ANC"
    const val ERROR_SET_ANC_STATE = "Couldn't set ANC state"
    const val ERROR_GET_ANC_STATE = "Couldn't get ANC state"
    const val ERROR_SET_ANC_FILTER_STATUS = "Cannot set ANC filter status"
    const val ERROR_GET_ANC_FILTER_STATUS = "Cannot get ANC filter status"
    const val ERROR_CHANGE_ANC = "Couldn't set ANC"
    const val ERROR_CHANGE_ANC_FILTER = "Cannot update ANC filter"
    const val ERROR_GET_ANC_FILTER = "Cannot get ANC filter"

    const val ERROR_CHANGE_DIRAC_STATUS = "Cannot update Dirac status"
    const val ERROR_GET_DIRAC_STATUS = "Cannot get Dirac status"

    const val ERROR_UI_HOTKEYS = "Cannot get device hotkeys"
    const val ERROR_UIHOTKEY_SET = "Cannot set hotkey"

    /**
     * Like every message here it is const, so its text is inlined wherever it is referenced.
     */
    const val ERROR_BATTERY_LEVEL = "Cannot get Battery Level"

}
