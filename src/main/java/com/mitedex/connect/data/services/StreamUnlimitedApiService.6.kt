package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Each setting is addressed by a "settings:/..." path. Getters read it and unwrap the first
 * returned Value, and setters send a SetDataRequestBody with role "value".
 */
class StreamUnlimitedApiService {

    // ******************Cinema******************
    suspend fun setCinemaSoundMode(host: String, soundMode: String): Outcome<Unit> =
        setDataRequest(
            host,
            SetDataRequestBody(
                "settings:/cinema/postProcessorMode",
                "value",
                Value.CinemaPostProcessorMode(soundMode),
            ),
        )

    /**
     * A failed request is passed through unchanged. A successful one must decode to a String
     * payload, or it becomes an error.
     */
    suspend fun getCinemaDialogMode(host: String): Outcome<String> =
        when (val outcome = getDataRequest(host, "settings:/cinema/dialogMode")) {
            is Outcome.Error -> outcome
            is Outcome.Ok ->
                try {
                    val format = Json {
                        // Lets maps with non-primitive keys be read from their array form.
                        allowStructuredMapKeys = true
                        // Extra fields the device adds to a response do not fail decoding.
                        ignoreUnknownKeys = true
                        // A null for a non-nullable property, or an unknown enum value, takes the
                        // property's default instead of failing, when a default is declared.
                        coerceInputValues = true
                        // The "type" field of each array element picks the Value subclass to
                        // decode, so this key must match what the device sends.
                        classDiscriminator = "type"
                    }
                    // The response is decoded as a JSON array, and only its first element is used.
                    // An empty array becomes an Outcome.Error with "No value", and any further
                    // elements are ignored.
                    val result =
                        format
                            .decodeFromString<List<Value>>(outcome.value)
                            .getOrNull(0) ?: throw Exception("No value")
                    // This when has no else branch, so it must list every Value subclass to
                    // compile. A new subclass needs a branch here and in the other two getters.
                    val value: Any? = when (result) {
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
                    // This check is the only thing that binds this endpoint to a String. A decoded
                    // Bool or I32 variant, or a null payload, ends as "Unexpected return value
                    // type".
                    if (value !is String) {
                        throw Exception("Unexpected return value type")
                    }
                    Outcome.Ok(value)
                } catch (e: Exception) {
                    // Decoding and type-check failures are returned as Outcome.Error instead of
                    // being thrown to the caller.
                    Outcome.Error(e)
                }
        }

    // Dialog Setting
    suspend fun setCinemaDialogMode(host: String, dialogMode: String): Outcome<Unit> =
        setDataRequest(
            host,
            SetDataRequestBody(
                "settings:/cinema/dialogMode",
                "value",
                Value.CinemaDialogMode(dialogMode),
            ),
        )

    // Input Setting
    suspend fun getCinemaInputStatus(host: String): Outcome<String> =
        when (val outcome = getDataRequest(host, "settings:/cinema/physicalAudioInput")) {
            is Outcome.Error -> outcome
            is Outcome.Ok ->
                try {
                    // Same decoder settings as getCinemaDialogMode. Keep them in step so both
                    // endpoints parse alike.
                    val format = Json {
                        allowStructuredMapKeys = true
                        ignoreUnknownKeys = true
                        coerceInputValues = true
                        classDiscriminator = "type"
                    }
                    val result =
                        format
                            .decodeFromString<List<Value>>(outcome.value)
                            .getOrNull(0) ?: throw Exception("No value")
                    val value: Any? = when (result) {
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
                    if (value !is String) {
                        throw Exception("Unexpected return value type")
                    }
                    Outcome.Ok(value)
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
        }

    /**
     * Uses the same path as getCinemaInputStatus, so a value set here is what that getter reads
     * back.
     */
    suspend fun setCinemaInputStatus(host: String, inputStatus: String): Outcome<Unit> =
        setDataRequest(
            host,
            SetDataRequestBody(
                "settings:/cinema/physicalAudioInput",
                "value",
                Value.CinemaPhysicalAudioInput(inputStatus),
            ),
        )

    // Sub Woofer Switch
    suspend fun getCinemaSubWooferStatus(host: String): Outcome<Boolean> =
        when (val outcome = getDataRequest(host, "settings:/cinema/subwooferStatus")) {
            is Outcome.Error -> outcome
            is Outcome.Ok ->
                try {
                    // Same decoder settings as the other getters, but the payload must be a
                    // Boolean.
                    val format = Json {
                        allowStructuredMapKeys = true
                        ignoreUnknownKeys = true
                        coerceInputValues = true
                        classDiscriminator = "type"
                    }
                    val result =
                        format
                            .decodeFromString<List<Value>>(outcome.value)
                            .getOrNull(0) ?: throw Exception("No value")
                    val value: Any? = when (result) {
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
                    // A String variant holding "true" still fails here, because only a Bool-typed
                    // payload passes.
                    if (value !is Boolean) {
                        throw Exception("Unexpected return value type")
                    }
                    Outcome.Ok(value)
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
        }

}
