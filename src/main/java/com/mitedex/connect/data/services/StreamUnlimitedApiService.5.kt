package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Each getter reads one path and returns the first value only if its payload has the expected
 * Kotlin type. Each setter writes one wrapped Value to one path.
 */
class StreamUnlimitedApiService {

    /**
     * An Outcome.Error from the request is returned unchanged, so network failures and decode
     * failures reach the caller the same way.
     */
    suspend fun getCinemaChannelVolume(host: String): Outcome<JsonObject> {
        return when (val response = getDataRequest(host, "cinema:/channelVolumeSet")) {
            is Outcome.Error -> response
            is Outcome.Ok -> try {
                // ignoreUnknownKeys lets a reply carry extra fields without failing the decode. A
                // body that is not a JSON list of Value still throws and becomes Outcome.Error
                // below.
                val result = Json { ignoreUnknownKeys = true }
                    .decodeFromString<List<Value>>(response.value)
                    .getOrNull(0) ?: throw Exception("No value")
                // The response holds a list of values; only the first one is used
                val value = when (result) {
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
                }
                // The check is on the unwrapped payload, not on the variant. Any Value whose
                // payload is a JsonObject passes, and a well-formed reply of any other type still
                // ends as Outcome.Error.
                if (value !is JsonObject) throw Exception("Unexpected return value type")
                Outcome.Ok(value)
            } catch (e: Exception) {
                // Every exception from decoding, from an empty list or from the type check ends
                // here. So these getters report such failures through Outcome instead of throwing.
                Outcome.Error(e)
            }
        }
    }

    /**
     * The volume object is sent unchanged inside Value.Variant under role "value"; its contents
     * are not checked here.
     */
    suspend fun setCinemaChannelVolume(host: String, channelVolume: JsonObject) =
    setDataRequest(host, SetDataRequestBody("cinema:/channelVolumeSet", "value", Value.Variant(channelVolume)))

    suspend fun getCinemaPowerMode(host: String): Outcome<JsonObject> {
        return when (val response = getDataRequest(host, "powermanager:target")) {
            is Outcome.Error -> response
            is Outcome.Ok -> try {
                val result = Json { ignoreUnknownKeys = true }
                    .decodeFromString<List<Value>>(response.value)
                    .getOrNull(0) ?: throw Exception("No value")
                // The response holds a list of values; only the first one is used
                val value = when (result) {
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
                }
                if (value !is JsonObject) throw Exception("Unexpected return value type")
                Outcome.Ok(value)
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }

    /**
     * The write goes to "powermanager:targetRequest" with role "activate", while
     * getCinemaPowerMode reads "powermanager:target". It also takes a String where the read
     * returns a JsonObject.
     */
    suspend fun setCinemaPowerMode(host: String, powerMode: String) =
    setDataRequest(host, SetDataRequestBody("powermanager:targetRequest", "activate", Value.Target(powerMode)))

    suspend fun setCinemaPlayerControl(host: String, playerControl: String) =
    setDataRequest(host, SetDataRequestBody("player:player/control", "activate", Value.Control(playerControl)))

    suspend fun getCinemaSoundMode(host: String): Outcome<String> {
        return when (val response = getDataRequest(host, "settings:/cinema/postProcessorMode")) {
            is Outcome.Error -> response
            is Outcome.Ok -> try {
                val result = Json { ignoreUnknownKeys = true }
                    .decodeFromString<List<Value>>(response.value)
                    .getOrNull(0) ?: throw Exception("No value")
                // The response holds a list of values; only the first one is used
                val value = when (result) {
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
                }
                // Same rule as the JsonObject getters, except the payload must be a String, such
                // as the one carried by Value.String.
                if (value !is String) throw Exception("Unexpected return value type")
                Outcome.Ok(value)
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }
}
