package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject

class StreamUnlimitedApiService {
    companion object {
        /**
         * Shared decoder settings: unknown fields are ignored, the "type" field picks the Value
         * subclass, and coerceInputValues lets a null or unknown value fall back to a property's
         * default instead of failing.
         */
        private val singleValueFromPathResultConfig: JsonBuilder.() -> Unit = {
            ignoreUnknownKeys = true
            coerceInputValues = true
            classDiscriminator = "type"
        }
    }

    // Reads the first value returned for the path and checks that it has the expected type.
    suspend fun getSurrRxVersion(host: String): Outcome<JsonObject> =
        when (val outcome = getDataRequest(host, "settings:/cinema/status/surrRxFwVersion")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // A new Json is built on every call. An empty list gives "No value", and any
                // entries after the first are ignored.
                val value = Json { singleValueFromPathResultConfig() }
                    .decodeFromString<List<Value>>(outcome.value)
                    .getOrNull(0)
                    ?: throw Exception("No value")
                // This when has no else branch, so it must list every Value subclass. Adding a
                // subclass means adding a branch here and in the other two getters.
                val result: Any? = when (value) {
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
                // A null field or any other type ends as an error rather than Ok. Only a JSON
                // object is accepted for this path.
                if (result !is JsonObject) throw Exception("Unexpected return value type")
                Outcome.Ok(result)
            } catch (e: Exception) {
                // Decoding failures, an empty list and a wrong type all become Outcome.Error, so
                // callers get no exception from parsing.
                Outcome.Error(e)
            }
        }

    /**
     * This follows the same steps as getSurrRxVersion, but the value must be a String, not a
     * JsonObject.
     */
    suspend fun getSurrTxVersion(host: String): Outcome<String> =
        when (val outcome = getDataRequest(host, "settings:/cinema/status/surrTxFwVersion")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                val value = Json { singleValueFromPathResultConfig() }
                    .decodeFromString<List<Value>>(outcome.value)
                    .getOrNull(0)
                    ?: throw Exception("No value")
                val result: Any? = when (value) {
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
                // If the device returns a number or an object here, the call fails instead of
                // converting it to text.
                if (result !is String) throw Exception("Unexpected return value type")
                Outcome.Ok(result)
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }

    /**
     * This reads the general version path rather than a cinema status path. It applies the same
     * first-value rule and the same String check.
     */
    suspend fun getCinemaFirmwareVersion(host: String): Outcome<String> =
        when (val outcome = getDataRequest(host, "settings:/version")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                val value = Json { singleValueFromPathResultConfig() }
                    .decodeFromString<List<Value>>(outcome.value)
                    .getOrNull(0)
                    ?: throw Exception("No value")
                val result: Any? = when (value) {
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
                // Only a String passes this check. Any other type, or a null field, ends as
                // Outcome.Error.
                if (result !is String) throw Exception("Unexpected return value type")
                Outcome.Ok(result)
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
}
