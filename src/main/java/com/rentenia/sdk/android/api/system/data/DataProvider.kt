/*
 * Builds byte requests for device time, language, factory reset and PDL reset commands, and turns
 * the device's byte replies into typed values. Each request wraps an ATCommand string, sometimes
 * with a comma-joined argument, in addTermination and encodes it with toByteArray. Each reply
 * except the string-parameter one goes to handleResponse with a fallback value, a parser over the
 * reply lines and an error message.
 */
package com.rentenia.sdk.android.api.system.data

import com.rentenia.sdk.android.api.internal.data.ISystemProvider
import com.rentenia.sdk.android.api.model.DeviceLanguage
import com.rentenia.sdk.android.api.system.utils.ATCommand
import com.rentenia.sdk.android.utils.Utils
import java.util.Locale

class DataProvider : ISystemProvider {
    override fun getTimeRequest(): ByteArray {
        return addTermination(ATCommand.GET_TIME).toByteArray()
    }

    override fun getTimeResponse(response: ByteArray): String {
        // Keeps everything after the first colon of the first line, so "+TIME:12:30" yields
        // "12:30"; with no colon, indexOf gives -1 and the whole line is kept.
        return handleResponse<String>(
                response,
                "Cannot read time",
                { lines: List<String> -> lines[0].substring(lines[0].indexOf(":") + 1) },
                "Cannot read time")
    }

    override fun setTimeRequest(time: String): ByteArray {
        // The argument follows the command after a comma and comes before the termination.
        return addTermination("${ATCommand.SET_TIME},$time").toByteArray()
    }

    override fun setTimeResponse(response: ByteArray): Boolean {
        // isSuccess is given the whole raw reply rather than the lines handed to the lambda.
        return handleResponse<Boolean>(response, false, { isSuccess(response) }, "Cannot set time")
    }

    override fun getDeviceLanguageRequest(): ByteArray {
        return addTermination(ATCommand.GET_LANGUAGE_PACK).toByteArray()
    }

    override fun getDeviceLanguageResponse(bytes: ByteArray): DeviceLanguage {
        return handleResponse<DeviceLanguage>(
                bytes, DeviceLanguage(""), { DeviceLanguage.map(it) }, "Cannot get language pack")
    }

    override fun getLanguageRequest(): ByteArray {
        return addTermination(ATCommand.GET_LANGUAGE).toByteArray()
    }

    /**
     * Takes only the trimmed text between the first and second colon of the first line, so "LANG:
     * en " yields "en".
     */
    override fun getLanguageResponse(bytes: ByteArray): String {
        return handleResponse<String>(
                bytes, "Cannot get language", { it[0].split(":")[1].trim() }, "Cannot get language")
    }

    override fun setLanguageRequest(value: String): ByteArray {
        return addTermination("${ATCommand.SET_LANGUAGE},$value").toByteArray()
    }

    override fun setLanguageResponse(bytes: ByteArray): Boolean {
        return handleResponse<Boolean>(
                bytes, false, { isSuccess(bytes) }, "Cannot set language")
    }

    override fun factoryResetRequest(): ByteArray {
        return addTermination(ATCommand.DO_FACTORY_RESET).toByteArray()
    }

    override fun factoryResetResponse(bytes: ByteArray): Boolean {
        return handleResponse<Boolean>(
                bytes, false, { isSuccess(bytes) }, "Cannot do factory reset")
    }

    override fun factoryResetTileRequest(): ByteArray {
        return addTermination(ATCommand.TILE_FACTORY_RESET).toByteArray()
    }

    /**
     * The connection type is lower-cased with Locale.US so the formatted command does not depend
     * on the device locale, such as the Turkish dotted i.
     */
    override fun resetPdlRequest(connectionType: Utils.ConnectionType): ByteArray {
        return addTermination(
                String.format(ATCommand.RESET_PDL, connectionType.name.toLowerCase(Locale.US)))
                .toByteArray()
    }

    override fun resetPdlResponse(bytes: ByteArray): Boolean {
        return handleResponse<Boolean>(
                bytes, false, { isSuccess(bytes) }, "Cannot do reset pdl")
    }

    override fun getStringParameterResponse(data: ByteArray): String {
        // The value follows the first colon; its first character and the two characters before "OK" are dropped.
        val stringParameter = String(data).split(":")[1]
        // A value segment without "OK" gives an empty string.
        if (!stringParameter.contains("OK")) {
            return ""
        }
        // For "VAL: abcd\r\nOK" the segment is " abcd\r\nOK", "OK" sits at index 7, and
        // substring(1, 5) returns "abcd".
        return stringParameter.substring(1, stringParameter.indexOf("OK") - 2)
    }
}
