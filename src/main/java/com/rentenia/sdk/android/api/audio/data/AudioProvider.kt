/*
 * Builds command requests for the device's audio features and parses the device's replies into
 * Kotlin values. Each feature pairs a request method with a response method. The request method
 * takes a command string from ATCommand, passes it through addTermination and encodes it to bytes.
 * The response method hands the raw reply, a fallback value, a parsing lambda and an error message
 * to handleResponse. Setters judge their replies through isSuccess, while getters read either the
 * first reply line or the value cut out by getStringParameterResponse. The class holds no fields,
 * so calls may come in any order, but each parser assumes the reply belongs to its own request.
 */
package com.rentenia.sdk.android.api.audio.data

import com.rentenia.sdk.android.api.internal.data.IAudioProvider
import com.rentenia.sdk.android.api.model.AudioSettings
import com.rentenia.sdk.android.api.model.FilterState
import com.rentenia.sdk.android.utils.Extensions
import com.rentenia.sdk.android.utils.Utils
import java.util.Locale

internal class AudioProvider : IAudioProvider {


    override fun getAudioConfigRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_CONFIG).toByteArray()
    }

    override fun getAudioConfigResponse(data: ByteArray): AudioSettings {
        // Drops the first reply line and the last two, and maps only the lines between them; with
        // five lines, indices 1 and 2 reach AudioSettings.map. A reply of fewer than three lines
        // gives subList invalid bounds and throws.
        return handleResponse(data, AudioSettings(), { lines -> AudioSettings().map(lines.subList(1, lines.size - 2)) }, "Device audio config is not available")
    }

    override fun getAudioVolumeRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_VOLUME).toByteArray()
    }

    override fun setAudioVolumeRequest(volume: Int): ByteArray {
        return addTermination("${ATCommand.AUDIO_VOLUME},$volume").toByteArray()
    }

    override fun getTransparencyRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_TRANSPARENCY).toByteArray()
    }

    override fun setTransparencyStateRequest(state: Utils.State): ByteArray {
        // Lowercasing with a fixed locale keeps the state word independent of the device's default
        // locale, so ON is always sent as on.
        return addTermination("${ATCommand.AUDIO_TRANSPARENCY},${state.name.lowercase(Locale.ROOT)}").toByteArray()
    }

    override fun setTransparencyRequest(transparency: Int): ByteArray {
        // The empty field between the two commas leaves the state slot blank, so the level goes in
        // the third position of the command.
        return addTermination("${ATCommand.AUDIO_TRANSPARENCY},,$transparency").toByteArray()
    }

    override fun getTransparencyResponse(data: ByteArray): Pair<Int, Boolean> {
        return handleResponse(
            data,
            Pair(0, false),
            {
                (getStringParameterResponse(data).split(","))
                    .let { it -> Pair(Extensions.getIntValue(it[1]), Extensions.getStringValue(it[0]) == "on") }
            },
            "Device audio transparency is undefined"
        )
    }

    override fun setTransparencyResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, { isSuccess(data) }, "Device audio transparency is not updated")
    }

    override fun setTransparencyStateResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, { isSuccess(data) }, "Device audio transparency is not updated")
    }

    override fun getSamplingRateRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_SAMPLE_RATE).toByteArray()
    }

    override fun setSamplingRateRequest(rate: Int): ByteArray {
        return addTermination("${ATCommand.AUDIO_SAMPLE_RATE},$rate").toByteArray()
    }

    override fun isRecordingRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_RECORDING).toByteArray()
    }

    override fun isRecordingResponse(data: ByteArray): Boolean {
        // Only the end of the first line is checked, so a line ending in off yields false.
        return handleResponse(data, false, { lines -> lines[0].endsWith("on") }, "Device recording status is not available")
    }

    override fun stopRecordingRequest(): ByteArray {
        return addTermination("${ATCommand.AUDIO_RECORDING},stop").toByteArray()
    }

    override fun startRecordingRequest(): ByteArray {
        // The millisecond timestamp gives each call its own file name, and the escaped backslashes
        // put a literal \records\ path inside the quotes.
        return addTermination("${ATCommand.AUDIO_RECORDING},start,\"\\records\\recording_${System.currentTimeMillis()}.snd\"").toByteArray()
    }

    override fun setAudioVolumeResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, { isSuccess(data) }, "Device audio volume is not updated")
    }

    override fun getAudioVolumeResponse(data: ByteArray): Int {
        // If the reply lacks OK, the helper returns an empty string, and that empty string is what
        // Extensions.getIntValue receives.
        return handleResponse(data, 0, { Extensions.getIntValue(getStringParameterResponse(data)) }, "Device audio volume is undefined")
    }

    override fun getSamplingRateResponse(data: ByteArray): Int {
        return handleResponse(data, 0, { Extensions.getIntValue(getStringParameterResponse(data)) }, "Device sampling rate is undefined")
    }

    override fun setSamplingRateResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, { isSuccess(data) }, "Device sampling rate is not updated")
    }

    override fun startRecordingResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, { isSuccess(data) }, "Directory for records not found")
    }

    override fun stopRecordingResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, { isSuccess(data) }, "Device recording is not stopped. Device is not available")
    }

    override fun getANCStateRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_ANC).toByteArray()
    }

    override fun getANCStateResponse(data: ByteArray): Utils.State {
        return handleResponse(data, Utils.State.OFF, {
            // The match is exact, so any value other than on, including an empty one, maps to OFF.
            if (getStringParameterResponse(data) == "on") Utils.State.ON else Utils.State.OFF }, "Couldn't get ANC state")
    }

    override fun setANCStateRequest(state: Utils.State): ByteArray {
        return addTermination("${ATCommand.AUDIO_ANC},${state.name.lowercase(Locale.US)}").toByteArray()
    }

    override fun setANCStateResponse(data: ByteArray): Boolean {
        return handleResponse(
            data,
            false,
            { isSuccess(data) },
            "Couldn't set ANC state"
        )
    }

    override fun isFastMuteEnabledRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_FAST_MUTE).toByteArray()
    }

    override fun isFastMuteEnabledResponse(response: ByteArray): Utils.State {
        // The state name is lowercased to on before the suffix test, so a first line ending in off
        // does not match and yields OFF.
        return handleResponse(response, Utils.State.OFF, { lines ->
            if (lines[0]
                    .endsWith(Utils.State.ON.name.lowercase(Locale.US))
            ) {
                Utils.State.ON
            } else {
                Utils.State.OFF
            }
        }, "Device fast mute status is undefined")
    }

    override fun setFastMuteRequest(state: Utils.State): ByteArray {
        // The lowercase state name is filled into the command template by String.format rather
        // than appended after a comma.
        return addTermination(String.format(
            ATCommand.AUDIO_FAST_MUTE_ENABLE,
            state.name.lowercase(Locale.US)
        )).toByteArray()
    }

    override fun setFastMuteResponse(response: ByteArray): Boolean {
        return handleResponse(
            response,
            false,
            { isSuccess(response) },
            "Device fast mute status is not available"
        )
    }

    override fun getATOnCallRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_GET_ATON_CALL).toByteArray()
    }

    override fun getATOnCallResponse(response: ByteArray): Utils.State {
        return handleResponse(response, Utils.State.OFF, { lines ->
            if (lines[0].endsWith(
                    "on"
                )
            )
                Utils.State.ON
            else Utils.State.OFF
        }, "Cannot get transparency state for the calls")
    }

    override fun setATOnCallRequest(state: Utils.State): ByteArray {
        return addTermination(String.format(
            ATCommand.AUDIO_CHANGE_ATON_CALL,
            state.name.lowercase(Locale.US)
        )).toByteArray()
    }

    override fun setATOnCallResponse(response: ByteArray): Boolean {
        return handleResponse(response, false, { isSuccess(response) }, "Cannot change transparency state for the calls")
    }

    override fun getATOnMusicRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_GET_ATON_PAUSE).toByteArray()
    }

    override fun getATOnMusicResponse(response: ByteArray): Utils.State {
        return handleResponse(response, Utils.State.OFF, { lines ->
            if (lines[0].endsWith(
                    "on"
                )
            )
                Utils.State.ON
            else Utils.State.OFF
        }, "Cannot get transparency state for the music")
    }

    override fun setATOnMusicRequest(state: Utils.State): ByteArray {
        return addTermination(String.format(
            ATCommand.AUDIO_CHANGE_ATON_PAUSE,
            state.name.lowercase(Locale.US)
        )).toByteArray()
    }

    override fun setATOnMusicResponse(response: ByteArray): Boolean {
        return handleResponse(response, false, { isSuccess(response) }, "Cannot change transparency state for the music")
    }

    override fun setANCFilterRequest(filter: Int): ByteArray {
        return addTermination(String.format(
            ATCommand.AUDIO_CHANGE_ANC_FILTER,
            filter
        )).toByteArray()
    }

    override fun setANCFilterResponse(response: ByteArray): Boolean {
        return handleResponse(response, false, { isSuccess(response) }, "Cannot update ANC filter")
    }

    override fun getANCFilterRequest(): ByteArray {
        return addTermination(ATCommand.AUDIO_GET_ANC_FILTER).toByteArray()
    }

    override fun getANCFilterResponse(response: ByteArray): FilterState {
        return handleResponse(response, FilterState(Utils.State.OFF),
            { lines ->
                if (lines[0].contains(
                        "off",
                        ignoreCase = true
                    )
                ) {
                    FilterState(Utils.State.OFF)
                } else {
                    val filterState = FilterState(Utils.State.ON)
                    // For a first line of +F:3, indexOf gives 2, so index is 3 and substring
                    // yields 3. With no colon, index becomes 0 and the whole line is parsed. Any
                    // non-digit text makes toInt throw NumberFormatException.
                    val index = lines[0].indexOf(":") + 1
                    filterState.filter =
                        lines[0]
                            .substring(index).toInt()
                    filterState
                }

            },
            "Cannot get ANC filter"
        )
    }

    override fun setANCFilterStatusRequest(): ByteArray {
        // Reuses the filter template with the text off in place of a filter number, so the same
        // command both selects a filter and switches filtering off.
        return addTermination(String.format(
            ATCommand.AUDIO_CHANGE_ANC_FILTER,
            "off"
        )).toByteArray()
    }

    override fun setANCFilterStatusResponse(response: ByteArray): Boolean {
        return handleResponse(response, false, { isSuccess(response) }, "Cannot get ANC filter status")
    }

    override fun getStringParameterResponse(data: ByteArray): String {
        // Only the text between the first and second colon is kept, and a reply with no colon has
        // no element at index 1.
        val answer = String(data).split(":")[1]

        if (!answer.contains("OK")) {
            return ""
        }
        // the value ends two characters before the OK marker
        val positionEnd = answer.indexOf("OK") - 2

        // If OK starts within the first two characters of answer, positionEnd is negative and
        // substring throws.
        return answer.substring(0, positionEnd)
    }

    override fun setPTTRequest(state: Utils.State) =
        addTermination("${ATCommand.PTT},${if (Utils.State.ON == state) "on" else "off"}")
            .toByteArray()

    override fun setPTTResponse(bytes: ByteArray) =
        handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot set PTT state")

    override fun getPTTRequest(): ByteArray = addTermination(ATCommand.PTT).toByteArray()

    override fun getPTTResponse(bytes: ByteArray): Utils.State =
        handleResponse(bytes, Utils.State.OFF, { if (it[0].contains("off")) Utils.State.OFF else Utils.State.ON }, "Cannot set PTT state")

}
