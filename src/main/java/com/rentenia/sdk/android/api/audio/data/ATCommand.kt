/*
 * Holds the text commands and error messages for the device's audio settings. Each command string
 * is built once, when the object first initializes, by joining "AT", DELIMITER, a group name such
 * as UIAUDIO and a setting. Entries containing %s are templates, and their argument must be filled
 * in before the text is complete. The remaining constants are plain tokens and message texts with
 * no behavior of their own.
 */
package com.rentenia.sdk.android.api.audio.data

object ATCommand {
    /**
     * DELIMITER is read only while the object initializes to build AT, so assigning it later
     * changes neither AT nor any command below.
     */
    var DELIMITER = "."
    private var AT = "AT$DELIMITER"

    private const val REMOTE_STATE = "REMOTE"
    const val UI = "UI"
    const val UIAUDIO = "UIAUDIO"

    const val START = "start"
    const val STOP = "stop"
    const val ON = "on"
    const val OFF = "off"
    const val DOTS = ":"
    const val OK = "OK"
    const val SPLIT = "\r\n"
    const val UNDEFINED = "undefined"

    /**
     * These are val rather than const because they interpolate AT, which is a var. For example,
     * PTT evaluates to "AT.REMOTE=ptt".
     */
    val PTT = "$AT$REMOTE_STATE=ptt"
    val AUDIO_CONFIG = "$AT$UIAUDIO?"
    val AUDIO_VOLUME = "$AT$UIAUDIO=volume"
    val AUDIO_TRANSPARENCY = "$AT$UIAUDIO=transparency"
    val AUDIO_SAMPLE_RATE = "$AT$UIAUDIO=samplingrate"
    val AUDIO_RECORDING = "$AT$UIAUDIO=recording"
    val AUDIO_ANC = "$AT$UIAUDIO=anc"
    val AUDIO_FAST_MUTE = "$AT$UIAUDIO=fastmutefeature"
    /**
     * Template paired with the query AUDIO_FAST_MUTE: formatting it with ON gives
     * "AT.UIAUDIO=fastmutefeature,on". The atoncall, atonpause and anc_filter entries follow the
     * same get/change pattern.
     */
    val AUDIO_FAST_MUTE_ENABLE = "$AT$UIAUDIO=fastmutefeature,%s"
    val AUDIO_GET_ATON_CALL = "$AT$UIAUDIO=atoncall"
    val AUDIO_CHANGE_ATON_CALL = "$AT$UIAUDIO=atoncall,%s"
    val AUDIO_GET_ATON_PAUSE = "$AT$UIAUDIO=atonpause"
    val AUDIO_CHANGE_ATON_PAUSE = "$AT$UIAUDIO=atonpause,%s"
    val AUDIO_CHANGE_ANC_FILTER = "$AT$UIAUDIO=anc_filter,%s"
    val AUDIO_GET_ANC_FILTER = "$AT$UIAUDIO=anc_filter"

    /**
     * Fixed message texts, one per failing read or update; as compile-time constants they do not
     * depend on DELIMITER.
     */
    const val ERROR_VOLUME_INFO = "Device audio volume is undefined"
    const val ERROR_VOLUME_SET = "Device audio volume is not updated"
    const val ERROR_TRANSPARENCY_INFO = "Device audio transparency is undefined"
    const val ERROR_TRANSPARENCY_SET = "Device audio transparency is not updated"
    const val ERROR_SAMPLING_RATE_INFO = "Device sampling rate is undefined"
    const val ERROR_SAMPLING_RATE_SET = "Device sampling rate is not updated"
    const val ERROR_RECORDING_STATUS_INFO = "Device recording status is not available"
    const val ERROR_DEV_CONFIG_INFO = "Device audio config is not available"
    const val ERROR_FAST_MUTE_STATUS = "Device fast mute status is not available"
    const val ERROR_FAST_MUTE_ENABLED = "Device fast mute status is undefined"
    const val ERROR_RECORD_STOP = "Device recording is not stopped. Device is not available"
    const val ERROR_RECORD_START_NO_MEMORY = "Directory for records not found"
    const val ERROR_FAILED_TO_SET_PTT = "Cannot set PTT state"
    const val ERROR_GET_ANC_STATE = "Couldn't get ANC state"
    const val ERROR_SET_ANC_STATE = "Couldn't set ANC state"
    const val ERROR_CHANGE_ANC_FILTER = "Cannot update ANC filter"
    const val ERROR_GET_ANC_FILTER = "Cannot get ANC filter"
    const val ERROR_FAILED_TO_GET_ATON_PAUSE = "Cannot get transparency state for the music"
    const val ERROR_CHANGE_ATON_PAUSE = "Cannot change transparency state for the music"
    const val ERROR_SET_ANC_FILTER_STATUS = "Cannot set ANC filter status"
    const val ERROR_GET_ANC_FILTER_STATUS = "Cannot get ANC filter status"
    const val ERROR_FAILED_TO_GET_ATON_CALL = "Cannot get transparency state for the calls"
    const val ERROR_CHANGE_ATON_CALL = "Cannot change transparency state for the calls"
    const val ERROR_SET_AUTOMATIC_EQ_STATE = "Cannot set automatic EQ state"

}
