package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class StreamUnlimitedApiService {

    /**
     * The Value.Double wrapper picks the JSON shape sent for this setting. A different variant
     * would send a different shape for the same path.
     */
    suspend fun setCinemaEqMid(host: String, eqMid: Double): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "settings:/cinema/dsp/cinemaMid",
                role = "value",
                value = Value.Double(eqMid)
            )
        )
    }

    /**
     * Reads the night mode. Only a payload that is a String is accepted. Any other variant, even a
     * well-formed one, becomes an error rather than a coerced value.
     */
    suspend fun getCinemaNightMode(host: String): Outcome<String> {
        // A transport or request error from getDataRequest is returned unchanged and is never
        // parsed.
        return when (val requestData = getDataRequest(host, "settings:/cinema/nightMode")) {
            is Outcome.Ok -> {
                try {
                    // The device answers with a JSON list of values, and only the first entry is
                    // used. An empty list fails with "No value". ignoreUnknownKeys lets extra
                    // fields in an entry pass, while prettyPrint has no effect on decoding.
                    val value = Json {
                        explicitNulls = false
                        prettyPrint = true
                        ignoreUnknownKeys = true
                    }.decodeFromString<List<Value>>(requestData.value).getOrNull(0)
                        ?: throw Exception("No value")
                    // Unwraps the payload of whichever variant the device returned
                    val flatValue: Any? = when (value) {
                        is Value.String -> value.string_
                        is Value.Bool -> value.bool_
                        is Value.I32 -> value.i32_
                        is Value.NetworkInfo -> value.networkInfo
                        is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> value.cinemaNightMode
                        is Value.CinemaDialogMode -> value.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                        is Value.Double -> value.double_
                        is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                        is Value.Control -> value.control
                        is Value.PowerTarget -> value.powerTarget
                        is Value.Target -> value.target
                        is Value.Variant -> value.variant
                        is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> value.cinemaInputSamplingRate
                        is Value.GoogleCastState -> value.googleCastState
                        is Value.CinemaLEDMode -> value.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                    }
                    // The safe cast turns a null payload or a payload of the wrong type into an
                    // error, so Ok always carries a non-null String.
                    Outcome.Ok(
                        flatValue as? String ?: throw Exception("Unexpected return value type")
                    )
                } catch (e: Exception) {
                    // Decode failures, an empty list and type mismatches all come back as
                    // Outcome.Error instead of being thrown.
                    Outcome.Error(e)
                }
            }

            is Outcome.Error -> requestData
        }
    }

    /**
     * The value is sent wrapped as Value.CinemaNightMode, while the getter above accepts any
     * variant whose payload is a String.
     */
    suspend fun setCinemaNightMode(host: String, nightMode: String): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "settings:/cinema/nightMode",
                role = "value",
                value = Value.CinemaNightMode(nightMode)
            )
        )
    }

    /**
     * Reads the volume from the same path that setCinemaVolumebar writes. Only an Int payload,
     * such as the one I32 carries, is accepted. A reply of 42.0 as a Double is rejected, not
     * rounded.
     */
    suspend fun getCinemaVolumebar(host: String): Outcome<Int> {
        return when (val requestData = getDataRequest(host, "player:volume")) {
            is Outcome.Ok -> {
                try {
                    // This builds the same per-call Json configuration as getCinemaNightMode, so
                    // both parse device replies the same way.
                    val value = Json {
                        explicitNulls = false
                        prettyPrint = true
                        ignoreUnknownKeys = true
                    }.decodeFromString<List<Value>>(requestData.value).getOrNull(0)
                        ?: throw Exception("No value")
                    // Unwraps the payload of whichever variant the device returned
                    val flatValue: Any? = when (value) {
                        is Value.String -> value.string_
                        is Value.Bool -> value.bool_
                        is Value.I32 -> value.i32_
                        is Value.NetworkInfo -> value.networkInfo
                        is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> value.cinemaNightMode
                        is Value.CinemaDialogMode -> value.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                        is Value.Double -> value.double_
                        is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                        is Value.Control -> value.control
                        is Value.PowerTarget -> value.powerTarget
                        is Value.Target -> value.target
                        is Value.Variant -> value.variant
                        is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> value.cinemaInputSamplingRate
                        is Value.GoogleCastState -> value.googleCastState
                        is Value.CinemaLEDMode -> value.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                    }
                    // Only an Int payload passes. Anything else, including null, becomes an
                    // "Unexpected return value type" error.
                    Outcome.Ok(
                        flatValue as? Int ?: throw Exception("Unexpected return value type")
                    )
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }

            is Outcome.Error -> requestData
        }
    }

    /**
     * The volume is sent as Value.I32, the only variant whose payload the getter can read back as
     * Int.
     */
    suspend fun setCinemaVolumebar(host: String, volume: Int): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "player:volume",
                role = "value",
                value = Value.I32(volume)
            )
        )
    }

    /**
     * Reads the mute flag from the path that setCinemaMuteStatus writes. A non-Boolean payload is
     * an error, never false.
     */
    suspend fun getCinemaMuteStatus(host: String): Outcome<Boolean> {
        return when (val requestData = getDataRequest(host, "settings:/mediaPlayer/mute")) {
            is Outcome.Ok -> {
                try {
                    val value = Json {
                        explicitNulls = false
                        prettyPrint = true
                        ignoreUnknownKeys = true
                    }.decodeFromString<List<Value>>(requestData.value).getOrNull(0)
                        ?: throw Exception("No value")
                    // Unwraps the payload of whichever variant the device returned
                    val flatValue: Any? = when (value) {
                        is Value.String -> value.string_
                        is Value.Bool -> value.bool_
                        is Value.I32 -> value.i32_
                        is Value.NetworkInfo -> value.networkInfo
                        is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> value.cinemaNightMode
                        is Value.CinemaDialogMode -> value.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                        is Value.Double -> value.double_
                        is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                        is Value.Control -> value.control
                        is Value.PowerTarget -> value.powerTarget
                        is Value.Target -> value.target
                        is Value.Variant -> value.variant
                        is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> value.cinemaInputSamplingRate
                        is Value.GoogleCastState -> value.googleCastState
                        is Value.CinemaLEDMode -> value.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                    }
                    // A missing payload is reported as an error rather than treated as unmuted.
                    Outcome.Ok(
                        flatValue as? Boolean
                            ?: throw Exception("Unexpected return value type")
                    )
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }

            is Outcome.Error -> requestData
        }
    }

    /**
     * This uses the same path as getCinemaMuteStatus, with the flag wrapped as Value.Bool.
     */
    suspend fun setCinemaMuteStatus(host: String, muteStatus: Boolean): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "settings:/mediaPlayer/mute",
                role = "value",
                value = Value.Bool(muteStatus)
            )
        )
    }

}
