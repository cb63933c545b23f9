package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.StringFormat
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Each getter fetches one path, decodes the body as a JSON list of Value, and keeps only the first
 * element. Its payload is unwrapped to Any and then type-checked, so any Value variant whose
 * payload has the expected runtime type is accepted.
 */
class StreamUnlimitedApiService {
    // Reads the first value at the path and accepts it only if it is a String
    suspend fun getCinemaAudioDecoder(host: String): Outcome<String> {
        // A failed request is passed through unchanged, so the caller sees the original error, not
        // a decoding one.
        return when (val outcome = getDataRequest(host, "cinema:/audioDecoder")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // Unknown keys are ignored so extra fields in a response element do not fail
                // decoding. A new Json instance is built on every call.
                val metaInfo: StringFormat = Json { ignoreUnknownKeys = true }
                // An empty list gives null here and becomes the "No value" error. Elements after
                // the first are never read.
                val value = metaInfo.decodeFromString<List<Value>>(outcome.value).getOrNull(0)
                    ?: throw Exception("No value")
                // This when has no else branch, so it must stay exhaustive over Value. A new Value
                // subtype needs a branch here and in the other two getters.
                val audioDecoder: Any = when (value) {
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
                // The decision rests on the payload's runtime type, not on which variant was
                // decoded.
                if (audioDecoder !is String) throw Exception("Unexpected return value type")
                Outcome.Ok(audioDecoder)
            } catch (error: Exception) {
                // Decoding failures and the two exceptions thrown above all become Outcome.Error
                // instead of propagating.
                Outcome.Error(error)
            }
        }
    }

    // Reads the first value at the path and accepts it only if it is a Double
    suspend fun getCinemaSamplingRate(host: String): Outcome<Double> {
        return when (val outcome = getDataRequest(host, "cinema:/inputSamplingRate")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                val metaInfo: StringFormat = Json { ignoreUnknownKeys = true }
                val value = metaInfo.decodeFromString<List<Value>>(outcome.value).getOrNull(0)
                    ?: throw Exception("No value")
                val samplingRate: Any = when (value) {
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
                // No numeric conversion is done. A payload that is not already a Double is
                // rejected, even if it is a number.
                if (samplingRate !is Double) throw Exception("Unexpected return value type")
                Outcome.Ok(samplingRate)
            } catch (error: Exception) {
                Outcome.Error(error)
            }
        }
    }

    // Reads the first value at the path and accepts it only if it is a String
    suspend fun getCinemaMCUVersion(host: String): Outcome<String> {
        return when (val outcome = getDataRequest(host, "hostlink:hostFirmwareVersion")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // Same decoding setup as the other getters. Only the path and the accepted type
                // differ.
                val table: StringFormat = Json { ignoreUnknownKeys = true }
                val value = table.decodeFromString<List<Value>>(outcome.value).getOrNull(0)
                    ?: throw Exception("No value")
                val version: Any = when (value) {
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
                if (version !is String) throw Exception("Unexpected return value type")
                Outcome.Ok(version)
            } catch (error: Exception) {
                Outcome.Error(error)
            }
        }
    }

}
