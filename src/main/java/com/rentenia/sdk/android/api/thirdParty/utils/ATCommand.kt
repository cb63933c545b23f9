/*
 * Holds the AT command strings and error messages for Dirac, Mimi and latency settings. The GET
 * forms are sent as they are, and the SET forms are templates whose %s or %d placeholders are
 * filled with String.format. All Dirac and Mimi commands are built from the private prefix pieces
 * below.
 */
package com.rentenia.sdk.android.api.thirdParty.utils

object ATCommand {
    private const val DIRAC = "DIRAC"
    private const val MIMI = "MIMI"

    /**
     * DELIMITER and AT are read only once, when the object sets up the templates below, so later
     * changes to these vars would not reach strings already built.
     */
    private var DELIMITER = "."
    private var AT = "AT$DELIMITER"

    /**
     * For example, GET_AUDIO_DIRAC is "AT.DIRAC?" and SET_AUDIO_DIRAC is "AT.DIRAC=%s".
     */
    val GET_AUDIO_DIRAC = "${AT}${DIRAC}?"
    val SET_AUDIO_DIRAC = "${AT}${DIRAC}=%s"

    val GET_MIMI_STATE = "${AT}${MIMI}=state"
    val SET_MIMI_STATE = "${AT}${MIMI}=state,%s"

    val GET_MIMI_USER_ID = "${AT}${MIMI}=userid"
    val SET_MIMI_USER_ID = "${AT}${MIMI}=userid,%s"

    val GET_MIMI_INTENSITY = "${AT}${MIMI}=intensity"
    val SET_MIMI_INTENSITY = "${AT}${MIMI}=intensity,%d"

    val GET_MIMI_PRESET = "${AT}${MIMI}=preset"
    /**
     * Takes two string arguments, filled in the order they are given to String.format.
     */
    val SET_MIMI_PRESET = "${AT}${MIMI}=preset,%s,%s"

    val GET_MIMI_VERSION = "${AT}${MIMI}=version"

    val CLEAR_MIMI = "${AT}${MIMI}=clear"

    const val SPLIT = "\r\n"

    const val ERROR_CHANGE_DIRAC_STATUS = "Cannot update Dirac state"
    const val ERROR_GET_DIRAC_STATUS = "Cannot get Dirac state"
    const val ERROR_CHANGE_MIMI_STATE = "Cannot update Mimi state"
    const val ERROR_GET_MIMI_STATE = "Cannot retrieve Mimi state"
    const val ERROR_CHANGE_MIMI_USER_ID = "Cannot update Mimi user id"
    const val ERROR_RETRIEVE_MIMI_USER_ID = "Cannot retrieve Mimi user id"
    const val ERROR_CHANGE_MIMI_INTENSITY = "Cannot update Mimi intensity"
    const val ERROR_RETRIEVE_MIMI_INTENSITY = "Cannot retrieve Mimi intensity"
    const val ERROR_CHANGE_MIMI_PRESET = "Cannot update Mimi preset"
    const val ERROR_RETRIEVE_MIMI_PRESET = "Cannot retrieve Mimi preset"
    const val ERROR_RETRIEVE_MIMI_VERSION = "Cannot retrieve Mimi version"
    const val ERROR_CLEAR_MIMI = "Cannot clear Mimi"
    const val ERROR_CHANGE_LATENCY_STATE = "Cannot update latency"
    const val ERROR_RETRIEVE_LATENCY_STATE = "Cannot retrieve current latency"

    /**
     * The latency commands use an "AT+" prefix as literal constants, not the AT prefix above.
     */
    const val GET_LATENCY_STATE = "AT+LATENCY?"
    const val SET_LATENCY_STATE = "AT+LATENCY=gaming_mode,%s"
}
