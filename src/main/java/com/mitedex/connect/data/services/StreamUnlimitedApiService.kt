package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

// Reads and writes single cinema and AirPlay settings on a device at the given host and
// turns the reply into an Outcome.
class StreamUnlimitedApiService(private val httpClient: OkHttpClient) {

    /**
     * Any decode or type failure thrown inside the try is returned as Outcome.Error. A failed
     * request is passed through unchanged.
     */
    suspend fun getCinemaAirPlayName(host: String): Outcome<String> = when (val res = getDataRequest(host = host, commandPath = "settings:/airplay/deviceName")) {
        is Outcome.Error -> res
        is Outcome.Ok -> try {
            // ignoreUnknownKeys lets the reply carry fields that Value does not declare without
            // failing the decode. A new Json instance is built on every call.
            val element = Json {
                encodeDefaults = true
                ignoreUnknownKeys = true
            }.decodeFromString<List<Value>>(res.value).getOrNull(0) ?: throw Exception("No value")
            // This when has no else branch, so adding a Value subtype stops it compiling until a
            // branch is added here and in the two matching copies below.
            val value = when (element) {
                is Value.String -> element.string_
                is Value.Bool -> element.bool_
                is Value.I32 -> element.i32_
                is Value.NetworkInfo -> element.networkInfo
                is Value.AlexaLoginDeviceInfo -> element.loginWithAmazonAppDeviceInfo
                is Value.AlexaVoiceServiceStatus -> element.alexaVoiceServiceStatus
                is Value.AmazonAlexaAppCode -> element.loginWithAmazonAppCode
                is Value.CinemaNightMode -> element.cinemaNightMode
                is Value.CinemaDialogMode -> element.cinemaDialogMode
                is Value.CinemaPostProcessorMode -> element.cinemaPostProcessorMode
                is Value.Double -> element.double_
                is Value.CinemaPhysicalAudioInput -> element.cinemaPhysicalAudioInput
                is Value.Control -> element.control
                is Value.PowerTarget -> element.powerTarget
                is Value.Target -> element.target
                is Value.Variant -> element.variant
                is Value.CinemaAudioDecoder -> element.cinemaAudioDecoder
                is Value.CinemaInputSamplingRate -> element.cinemaInputSamplingRate
                is Value.GoogleCastState -> element.googleCastState
                is Value.CinemaLEDMode -> element.cinemaLEDMode
                is Value.CinemaSurrRxFwVersion -> element.cinemaSurrRxFwVersion
            }
            // The device may answer with any Value kind. A non-String reply is turned into
            // Outcome.Error rather than an unchecked cast.
            if (value !is kotlin.String) throw Exception("Unexpected return value type")
            Outcome.Ok(value)
        } catch (e: Exception) { Outcome.Error(e) }
    }

    /**
     * The empty string is sent only because the request body needs a value; the "activate" role is
     * what triggers the path.
     */
    suspend fun setCinemaAirplayReprovision(host: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(path = "cinema:airplay/reset", role = "activate", value = Value.String(""))
    )

    /**
     * Same decode steps as getCinemaAirPlayName, but only a Bool reply counts as success.
     */
    suspend fun getCinemaAppleHomeState(host: String): Outcome<Boolean> = when (val res = getDataRequest(host = host, commandPath = "settings:/airplay/addedToHome")) {
        is Outcome.Error -> res
        is Outcome.Ok -> try {
            val element = Json {
                encodeDefaults = true
                ignoreUnknownKeys = true
            }.decodeFromString<List<Value>>(res.value).getOrNull(0) ?: throw Exception("No value")
            val value = when (element) {
                is Value.String -> element.string_
                is Value.Bool -> element.bool_
                is Value.I32 -> element.i32_
                is Value.NetworkInfo -> element.networkInfo
                is Value.AlexaLoginDeviceInfo -> element.loginWithAmazonAppDeviceInfo
                is Value.AlexaVoiceServiceStatus -> element.alexaVoiceServiceStatus
                is Value.AmazonAlexaAppCode -> element.loginWithAmazonAppCode
                is Value.CinemaNightMode -> element.cinemaNightMode
                is Value.CinemaDialogMode -> element.cinemaDialogMode
                is Value.CinemaPostProcessorMode -> element.cinemaPostProcessorMode
                is Value.Double -> element.double_
                is Value.CinemaPhysicalAudioInput -> element.cinemaPhysicalAudioInput
                is Value.Control -> element.control
                is Value.PowerTarget -> element.powerTarget
                is Value.Target -> element.target
                is Value.Variant -> element.variant
                is Value.CinemaAudioDecoder -> element.cinemaAudioDecoder
                is Value.CinemaInputSamplingRate -> element.cinemaInputSamplingRate
                is Value.GoogleCastState -> element.googleCastState
                is Value.CinemaLEDMode -> element.cinemaLEDMode
                is Value.CinemaSurrRxFwVersion -> element.cinemaSurrRxFwVersion
            }
            // A String such as "true" is rejected here; only a decoded Bool passes.
            if (value !is kotlin.Boolean) throw Exception("Unexpected return value type")
            Outcome.Ok(value)
        } catch (e: Exception) { Outcome.Error(e) }
    }

    /**
     * Reads the airplayPasswordSet flag under the cinema path. A non-Bool reply gives
     * Outcome.Error.
     */
    suspend fun getCinemaAirPlayState(host: String): Outcome<Boolean> = when (val res = getDataRequest(host = host, commandPath = "cinema:/airplayPasswordSet")) {
        is Outcome.Error -> res
        is Outcome.Ok -> try {
            val element = Json {
                encodeDefaults = true
                ignoreUnknownKeys = true
            }.decodeFromString<List<Value>>(res.value).getOrNull(0) ?: throw Exception("No value")
            val value = when (element) {
                is Value.String -> element.string_
                is Value.Bool -> element.bool_
                is Value.I32 -> element.i32_
                is Value.NetworkInfo -> element.networkInfo
                is Value.AlexaLoginDeviceInfo -> element.loginWithAmazonAppDeviceInfo
                is Value.AlexaVoiceServiceStatus -> element.alexaVoiceServiceStatus
                is Value.AmazonAlexaAppCode -> element.loginWithAmazonAppCode
                is Value.CinemaNightMode -> element.cinemaNightMode
                is Value.CinemaDialogMode -> element.cinemaDialogMode
                is Value.CinemaPostProcessorMode -> element.cinemaPostProcessorMode
                is Value.Double -> element.double_
                is Value.CinemaPhysicalAudioInput -> element.cinemaPhysicalAudioInput
                is Value.Control -> element.control
                is Value.PowerTarget -> element.powerTarget
                is Value.Target -> element.target
                is Value.Variant -> element.variant
                is Value.CinemaAudioDecoder -> element.cinemaAudioDecoder
                is Value.CinemaInputSamplingRate -> element.cinemaInputSamplingRate
                is Value.GoogleCastState -> element.googleCastState
                is Value.CinemaLEDMode -> element.cinemaLEDMode
                is Value.CinemaSurrRxFwVersion -> element.cinemaSurrRxFwVersion
            }
            if (value !is kotlin.Boolean) throw Exception("Unexpected return value type")
            Outcome.Ok(value)
        } catch (e: Exception) { Outcome.Error(e) }
    }

    /**
     * The password is sent as given, and no emptiness or length check is made here.
     */
    suspend fun setAirPlayPassword(host: String, password: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(path = "airplay:setPassword", role = "activate", value = Value.String(password))
    )

    /**
     * Sends Bool(true) with the "activate" role. The result reports only whether the request
     * succeeded, not whether the reset finished.
     */
    suspend fun setCinemaBarFactoryReset(host: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(path = "systemmanager:factoryReset/initiate", role = "activate", value = Value.Bool(true))
    )

}
