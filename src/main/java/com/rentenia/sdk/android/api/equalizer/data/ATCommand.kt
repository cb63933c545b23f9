/*
 * Holds the AT command strings and status texts for the automatic EQ state. AT and the commands
 * built from it are fixed when the object loads, so later changes to DELIMITER do not reach them.
 */
package com.rentenia.sdk.android.api.equalizer.data

internal object ATCommand {
    var DELIMITER = "."
    private var AT = "AT" + DELIMITER

    const val UIAUDIO = "UIAUDIO"
    const val OK = "OK"

    val AUDIO_SET_TRACK_INFO = AT + UIAUDIO + "=trackinfo,%s"
    val AUDIO_GET_TRACK_INFO = AT + UIAUDIO + "=trackinfo"

    const val ON = "on"
    const val OFF = "off"

    const val ERROR_GET_AUTOMATIC_EQ_STATE = "Cannot get automatic EQ state"
    const val ERROR_SET_AUTOMATIC_EQ_STATE = "Cannot set automatic EQ state"
}
