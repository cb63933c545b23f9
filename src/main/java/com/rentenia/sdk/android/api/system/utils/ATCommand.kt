/*
 * Holds the strings used to talk to a device: AT commands, error messages and reply tokens. Each
 * command is AT, the delimiter, a key, then an argument or a question mark.
 */
package com.rentenia.sdk.android.api.system.utils

object ATCommand {

    private const val FACTORY_RESET = "FACTORY_RESET"
    private const val LANGUAGE = "UILANGUAGE"
    private const val TIME = "TIME"
    private const val BLUETOOTH = "BLUETOOTH"

    const val DOTS = ":"
    /**
     * This is read only while the object initializes, so assigning it later leaves AT and every
     * command string unchanged.
     */
    var DELIMITER = "."

    private var AT = "AT$DELIMITER"

    /**
     * With the default delimiter this is AT.TIME=get.
     */
    val GET_TIME = "$AT$TIME=get"
    val SET_TIME = "$AT$TIME=set"
    val SET_LANGUAGE = "$AT$LANGUAGE=language"
    val GET_LANGUAGE = "$AT$LANGUAGE=language"
    val GET_LANGUAGE_PACK = "$AT$LANGUAGE?"
    val DO_FACTORY_RESET = "$AT$FACTORY_RESET=default"
    val TILE_FACTORY_RESET = "$AT$FACTORY_RESET=tile"
    /**
     * The %s must be filled, for example with String.format, before the command is sent.
     */
    val RESET_PDL = "$AT$BLUETOOTH=pdlreset,%s"

    const val ERROR_TIME_SET = "Cannot set time"
    const val ERROR_TIME_READ = "Cannot read time"
    const val ERROR_LANGUAGE_SET = "Cannot set language"
    const val ERROR_LANGUAGE_READ = "Cannot get language"
    const val ERROR_LANGUAGE_PACK_READ = "Cannot get language pack"
    const val ERROR_CANNOT_DO_FACTORY_RESET = "Cannot do factory reset"
    const val ERROR_RESET_PDL = "Cannot do reset pdl"

    const val BONDABLE = "bondable"
    const val OK = "OK"
}
