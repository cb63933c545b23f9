package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Setters send a SetDataRequestBody made of a path, a role and a typed Value. Getters decode the
 * device's JSON reply and check the payload's runtime type before returning it.
 */
class StreamUnlimitedApiService {

    /**
     * Sets the system reboot mode for the cinema device
     * @param host The IP address of the device
     * @param rebootMode The reboot mode to set
     */
    suspend fun setCinemaBarReboot(host: String, rebootMode: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(
            path = "powermanager:targetRequest",
            role = "activate",
            value = Value.Target(rebootMode),
        ),
    )

    /**
     * Gets the current playback state for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the playback state data
     */
    suspend fun getCinemaPlaybackState(host: String): Outcome<String> = getSingleValueFromPathPlayBackState(host, "player:player/data")

    /**
     * Gets the current DSP firmware version for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the DSP firmware version string
     */
    suspend fun getCinemaDSPVersion(host: String): Outcome<String> = when (val outcome = getDataRequest(
        host = host,
        commandPath = "settings:/cinema/dsp/fwVersion",
    )) {
        is Outcome.Error -> outcome
        is Outcome.Ok -> try {
            // The reply is decoded as a list, and only its first element is used. An empty list
            // becomes a "No value" error, and any further elements are ignored. ignoreUnknownKeys
            // lets extra fields in the reply decode without failing.
            val result = Json { ignoreUnknownKeys = true }
                .decodeFromString<List<Value>>(outcome.value).getOrNull(0) ?: throw Exception("No value")

            // The inner when has no else, so the compiler requires a branch for every Value
            // subtype; adding a subtype means adding a branch here and in the other two getters.
            // The outer when then keeps only a String payload, so a reply such as an I32 fails
            // instead of being cast or converted.
            when (val value = when (result) {
                is Value.String -> result.string_
                is Value.Bool -> result.bool_
                is Value.I32 -> result.i32_
                is Value.NetworkInfo -> result.networkInfo
                is Value.AlexaLoginDeviceInfo -> result.loginWithAmazonAppDeviceInfo
                is Value.AlexaVoiceServiceStatus -> result.alexaVoiceServiceStatus
                is Value.AmazonAlexaAppCode -> result.loginWithAmazonAppCode
                is Value.CinemaNightMode -> result.cinemaNightMode
                is Value.CinemaDialogMode -> result.cinemaDialogMode
                is Value.CinemaPostProcessorMode -> result.cinemaPostProcessorMode
                is Value.Double -> result.double_
                is Value.CinemaPhysicalAudioInput -> result.cinemaPhysicalAudioInput
                is Value.Control -> result.control
                is Value.PowerTarget -> result.powerTarget
                is Value.Target -> result.target
                is Value.Variant -> result.variant
                is Value.CinemaAudioDecoder -> result.cinemaAudioDecoder
                is Value.CinemaInputSamplingRate -> result.cinemaInputSamplingRate
                is Value.GoogleCastState -> result.googleCastState
                is Value.CinemaLEDMode -> result.cinemaLEDMode
                is Value.CinemaSurrRxFwVersion -> result.cinemaSurrRxFwVersion
            }) {
                is String -> Outcome.Ok(value)
                else -> throw Exception("Unexpected return value type")
            }
        } catch (e: Exception) {
            // Malformed JSON, an empty list and a wrong payload type all end up here, so callers
            // get Outcome.Error rather than an exception. A request failure skips decoding and is
            // returned unchanged by the Error branch.
            Outcome.Error(e)
        }
    }

    /**
     * Gets the current LED brightness mode for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the LED brightness mode
     */
    suspend fun getCinemaDisplayLEDBrightness(host: String): Outcome<String> = when (val outcome = getDataRequest(
        host = host,
        commandPath = "settings:/cinema/ledMode",
    )) {
        is Outcome.Error -> outcome
        is Outcome.Ok -> try {
            // Same rules as the DSP version read: the first list element is used, and an empty
            // list is an error.
            val result = Json { ignoreUnknownKeys = true }
                .decodeFromString<List<Value>>(outcome.value).getOrNull(0) ?: throw Exception("No value")
            // The same exhaustive mapping as in getCinemaDSPVersion. Here the LED mode must also
            // arrive as a String payload, not as the CinemaLEDMode subtype's field type.
            when (val value = when (result) {
                is Value.String -> result.string_
                is Value.Bool -> result.bool_
                is Value.I32 -> result.i32_
                is Value.NetworkInfo -> result.networkInfo
                is Value.AlexaLoginDeviceInfo -> result.loginWithAmazonAppDeviceInfo
                is Value.AlexaVoiceServiceStatus -> result.alexaVoiceServiceStatus
                is Value.AmazonAlexaAppCode -> result.loginWithAmazonAppCode
                is Value.CinemaNightMode -> result.cinemaNightMode
                is Value.CinemaDialogMode -> result.cinemaDialogMode
                is Value.CinemaPostProcessorMode -> result.cinemaPostProcessorMode
                is Value.Double -> result.double_
                is Value.CinemaPhysicalAudioInput -> result.cinemaPhysicalAudioInput
                is Value.Control -> result.control
                is Value.PowerTarget -> result.powerTarget
                is Value.Target -> result.target
                is Value.Variant -> result.variant
                is Value.CinemaAudioDecoder -> result.cinemaAudioDecoder
                is Value.CinemaInputSamplingRate -> result.cinemaInputSamplingRate
                is Value.GoogleCastState -> result.googleCastState
                is Value.CinemaLEDMode -> result.cinemaLEDMode
                is Value.CinemaSurrRxFwVersion -> result.cinemaSurrRxFwVersion
            }) {
                is String -> Outcome.Ok(value)
                else -> throw Exception("Unexpected return value type")
            }
        } catch (e: Exception) {
            // Decode and type failures are reported as Outcome.Error, the same as a failed
            // request.
            Outcome.Error(e)
        }
    }

    /**
     * Sets the LED brightness mode for the cinema device
     * @param host The IP address of the device
     * @param ledBrightnessMode The LED brightness mode to set
     */
    suspend fun setCinemaDisplayLEDBrightness(
        host: String,
        ledBrightnessMode: String,
    ): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(
            path = "settings:/cinema/ledMode",
            role = "value",
            value = Value.CinemaLEDMode(ledBrightnessMode),
        ),
    )

    /**
     * Gets the current sharing status for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the sharing status
     */
    suspend fun getCinemaSharingStatus(host: String): Outcome<Boolean> = when (val outcome = getDataRequest(
        host = host,
        commandPath = "settings:/googlecast/usageReport",
    )) {
        is Outcome.Error -> outcome
        is Outcome.Ok -> try {
            // The first list element is used, an empty list is an error, and unknown keys are
            // ignored.
            val result = Json { ignoreUnknownKeys = true }
                .decodeFromString<List<Value>>(outcome.value).getOrNull(0) ?: throw Exception("No value")

            // Only a Boolean payload is accepted. A String such as "true" from the device is
            // rejected rather than parsed.
            when (val value = when (result) {
                is Value.String -> result.string_
                is Value.Bool -> result.bool_
                is Value.I32 -> result.i32_
                is Value.NetworkInfo -> result.networkInfo
                is Value.AlexaLoginDeviceInfo -> result.loginWithAmazonAppDeviceInfo
                is Value.AlexaVoiceServiceStatus -> result.alexaVoiceServiceStatus
                is Value.AmazonAlexaAppCode -> result.loginWithAmazonAppCode
                is Value.CinemaNightMode -> result.cinemaNightMode
                is Value.CinemaDialogMode -> result.cinemaDialogMode
                is Value.CinemaPostProcessorMode -> result.cinemaPostProcessorMode
                is Value.Double -> result.double_
                is Value.CinemaPhysicalAudioInput -> result.cinemaPhysicalAudioInput
                is Value.Control -> result.control
                is Value.PowerTarget -> result.powerTarget
                is Value.Target -> result.target
                is Value.Variant -> result.variant
                is Value.CinemaAudioDecoder -> result.cinemaAudioDecoder
                is Value.CinemaInputSamplingRate -> result.cinemaInputSamplingRate
                is Value.GoogleCastState -> result.googleCastState
                is Value.CinemaLEDMode -> result.cinemaLEDMode
                is Value.CinemaSurrRxFwVersion -> result.cinemaSurrRxFwVersion
            }) {
                is Boolean -> Outcome.Ok(value)
                else -> throw Exception("Unexpected return value type")
            }
        } catch (e: Exception) {
            // Decode and type failures are reported as Outcome.Error, the same as a failed
            // request.
            Outcome.Error(e)
        }
    }

}
