/*
 * Holds the text pieces of the device's AT-style command strings, the reply markers that get
 * parsed, and the error messages used when a command fails.
 */
package com.rentenia.sdk.android.api.recording.data

object ATCommand {

    var DELIMITER = "."
    /**
     * Built once when the object is initialized, so changing DELIMITER later does not change AT or
     * the two command strings built from it.
     */
    private var AT = "AT" + DELIMITER
    const val UI = "UI"
    const val UIAUDIO = "UIAUDIO"
    const val DOTS = ":"
    const val OK = "OK"

    const val ON = "on"
    const val OFF = "off"
    const val START = "start"
    const val STOP = "stop"
    const val UNDEFINED = "undefined"

    const val ERROR_SAMPLING_RATE_INFO = "Device sampling rate is undefined"
    const val ERROR_SAMPLING_RATE_SET = "Device sampling rate is not updated"
    const val ERROR_RECORD_START_NO_MEMORY = "Directory for records not found"
    const val ERROR_RECORDING_STATUS_INFO = "Device recording status is not available"
    const val ERROR_RECORD_STOP = "Device recording is not stopped. Device is not available"

    /**
     * With the default delimiter this reads "AT.UIAUDIO=samplingrate".
     */
    val AUDIO_SAMPLE_RATE = "$AT$UIAUDIO=samplingrate"
    val AUDIO_RECORDING = "$AT$UIAUDIO=recording"
}
