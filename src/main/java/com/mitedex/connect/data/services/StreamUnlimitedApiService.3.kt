package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json

/**
 * Reads single values from a device's data API by path and reduces each reply to a plain string,
 * reporting every failure as Outcome.Error instead of throwing.
 */
class StreamUnlimitedApiService {

    // General

    suspend fun getCinemaGoogleCastVersion(host: kotlin.String): Outcome<kotlin.String> {
        val valueOutcome = getDataRequest(host, "settings:/googlecast/castVersion")

        // A transport failure from getDataRequest is passed on unchanged, so callers cannot tell
        // it apart from a parse failure by type alone.
        return when (valueOutcome) {
            is Outcome.Error -> valueOutcome
            is Outcome.Ok -> try {
                // A new Json instance is built on every call.
                val json = Json { classDiscriminatorMode = ClassDiscriminatorMode.NONE }
                val data = valueOutcome.value

                // The reply body must be a JSON array of Value. Only the first element is used and
                // any others are ignored. An empty array becomes an Error with "No value", and
                // malformed JSON is caught below as an Error.
                val value = json.decodeFromString<List<Value>>(data).firstOrNull() ?: throw Exception("No value")
                // Every variant is listed so the when is exhaustive. A new Value subtype will fail
                // to compile here until it is added.
                val returnValue = when(value) {
                    is Value.Bool -> value.bool_
                    is Value.Double -> value.double_
                    is Value.I32 -> value.i32_
                    is Value.String -> value.string_
                    is Value.Variant -> value.variant
                    is Value.Control -> value.control
                    is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                    is Value.CinemaNightMode -> value.cinemaNightMode
                    is Value.Target -> value.target
                    is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                    is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                    is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                    is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                    is Value.CinemaInputSamplingRate -> value.cinemaInputSamplingRate
                    is Value.CinemaDialogMode -> value.cinemaDialogMode
                    is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                    is Value.PowerTarget -> value.powerTarget
                    is Value.NetworkInfo -> value.networkInfo
                    is Value.GoogleCastState -> value.googleCastState
                    is Value.CinemaLEDMode -> value.cinemaLEDMode
                    is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                }

                // Only a string payload succeeds. Any other variant, such as a Bool or I32 reply,
                // falls through to the Error below. This return leaves the whole function, not
                // just the when branch.
                if (returnValue is String) return Outcome.Ok(returnValue)

                throw Exception("Unexpected return value type")
            } catch (e: Exception) {
                // Any Exception in the try block, including decoding errors and the two thrown
                // above, is wrapped here rather than propagated.
                Outcome.Error(e)
            }
        }
    }

    /**
     * Returns the cast state as a string, using the same decoding rules as
     * getCinemaGoogleCastVersion.
     */
    suspend fun getCinemaGoogleCastStatus(host: kotlin.String): Outcome<kotlin.String> {
        val valueOutcome = getDataRequest(host, "googlecast:/castState")

        return when (valueOutcome) {
            is Outcome.Error -> valueOutcome
            is Outcome.Ok -> try {
                val json = Json { classDiscriminatorMode = ClassDiscriminatorMode.NONE }
                val data = valueOutcome.value

                val value = json.decodeFromString<List<Value>>(data).firstOrNull() ?: throw Exception("No value")
                val returnValue = when(value) {
                    is Value.Bool -> value.bool_
                    is Value.Double -> value.double_
                    is Value.I32 -> value.i32_
                    is Value.String -> value.string_
                    is Value.Variant -> value.variant
                    is Value.Control -> value.control
                    is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                    is Value.CinemaNightMode -> value.cinemaNightMode
                    is Value.Target -> value.target
                    is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                    is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                    is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                    is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                    is Value.CinemaInputSamplingRate -> value.cinemaInputSamplingRate
                    is Value.CinemaDialogMode -> value.cinemaDialogMode
                    is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                    is Value.PowerTarget -> value.powerTarget
                    is Value.NetworkInfo -> value.networkInfo
                    is Value.GoogleCastState -> value.googleCastState
                    is Value.CinemaLEDMode -> value.cinemaLEDMode
                    is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                }

                if (returnValue is String) return Outcome.Ok(returnValue)

                throw Exception("Unexpected return value type")
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }

    /**
     * Returns the device serial number as a string, using the same decoding rules as
     * getCinemaGoogleCastVersion.
     */
    suspend fun getCinemaSerialNumber(host: kotlin.String): Outcome<kotlin.String> {
        val valueOutcome = getDataRequest(host, "settings:/system/serialNumber")

        return when (valueOutcome) {
            is Outcome.Error -> valueOutcome
            is Outcome.Ok -> try {
                val json = Json { classDiscriminatorMode = ClassDiscriminatorMode.NONE }
                val data = valueOutcome.value

                val value = json.decodeFromString<List<Value>>(data).firstOrNull() ?: throw Exception("No value")
                val returnValue = when(value) {
                    is Value.Bool -> value.bool_
                    is Value.Double -> value.double_
                    is Value.I32 -> value.i32_
                    is Value.String -> value.string_
                    is Value.Variant -> value.variant
                    is Value.Control -> value.control
                    is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                    is Value.CinemaNightMode -> value.cinemaNightMode
                    is Value.Target -> value.target
                    is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                    is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                    is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                    is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                    is Value.CinemaInputSamplingRate -> value.cinemaInputSamplingRate
                    is Value.CinemaDialogMode -> value.cinemaDialogMode
                    is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                    is Value.PowerTarget -> value.powerTarget
                    is Value.NetworkInfo -> value.networkInfo
                    is Value.GoogleCastState -> value.googleCastState
                    is Value.CinemaLEDMode -> value.cinemaLEDMode
                    is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                }

                if (returnValue is String) return Outcome.Ok(returnValue)

                throw Exception("Unexpected return value type")
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }

}
