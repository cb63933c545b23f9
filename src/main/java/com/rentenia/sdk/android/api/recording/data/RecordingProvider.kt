/*
 * Builds the byte requests for the device's sampling-rate and recording AT commands, and parses
 * its byte replies into Int or Boolean results. Each request goes through addTermination and is
 * then encoded with toByteArray (UTF-8 by default). Each response goes through handleResponse with
 * a value of the result type, a success lambda and an error message; both helpers are defined
 * outside this class. Replies that carry a value use getStringParameterResponse to cut out the
 * text between the colon and the OK marker.
 */
package com.rentenia.sdk.android.api.recording.data

import com.rentenia.sdk.android.api.internal.data.IRecordingProvider
import com.rentenia.sdk.android.utils.getIntValue

internal class RecordingProvider : IRecordingProvider {

    override fun getSamplingRateRequest() = addTermination(ATCommand.AUDIO_SAMPLE_RATE).toByteArray()
    /**
     * Appends the rate after a comma, so 48000 gives the sampling-rate command followed by
     * ",48000".
     */
    override fun setSamplingRateRequest(sampleRate: Int) = addTermination("${ATCommand.AUDIO_SAMPLE_RATE},$sampleRate").toByteArray()

    override fun isRecordingRequest() = addTermination(ATCommand.AUDIO_RECORDING).toByteArray()
    /**
     * Recording counts as active only when the first reply line ends with "on".
     */
    override fun isRecordingResponse(data: ByteArray) = handleResponse(data, false,
        success = { lines ->
            lines[0].endsWith(ATCommand.ON)
        },
        error = ATCommand.ERROR_RECORDING_STATUS_INFO)

    override fun stopRecordingRequest() = addTermination("${ATCommand.AUDIO_RECORDING},${ATCommand.STOP}").toByteArray()
    /**
     * The file name uses the current epoch milliseconds, so each start request names a new quoted
     * .snd path under the records directory.
     */
    override fun startRecordingRequest() = addTermination(
        "${ATCommand.AUDIO_RECORDING},${ATCommand.START},\"\\records\\recording_${System.currentTimeMillis()}.snd\""
    ).toByteArray()

    /**
     * The lambda parses the raw data again rather than the split lines, and turns the extracted
     * text into an Int with getIntValue.
     */
    override fun getSamplingRateResponse(data: ByteArray) = handleResponse(data, 0,
        success = {
            val rateString = getStringParameterResponse(data)
            rateString.getIntValue()
        },
        error = ATCommand.ERROR_SAMPLING_RATE_INFO)
    override fun setSamplingRateResponse(data: ByteArray) = handleResponse(data, false,
        success = {
            isSuccess(data)
        },
        error = ATCommand.ERROR_SAMPLING_RATE_SET)
    override fun startRecordingResponse(data: ByteArray) = handleResponse(data, false,
        success = {
            isSuccess(data)
        },
        error = ATCommand.ERROR_RECORD_START_NO_MEMORY)
    override fun stopRecordingResponse(data: ByteArray) = handleResponse(data, false,
        success = {
            isSuccess(data)
        },
        error = ATCommand.ERROR_RECORD_STOP)

    /**
     * Takes the text after the first colon and before any second colon. For example, the value
     * part "48000\r\nOK" gives indexHexEnd 7 - 2 = 5 and returns "48000". A reply with no colon
     * makes index [1] throw IndexOutOfBoundsException.
     */
    override fun getStringParameterResponse(data: ByteArray): String {
        val message = String(data)
        val values = message.split(ATCommand.DOTS)[1]

        if (!values.contains(ATCommand.OK)) return ""

        // the value ends two characters before the OK marker
        val indexHexEnd = values.indexOf(ATCommand.OK) - 2
        return values.substring(0, indexHexEnd)
    }
}
