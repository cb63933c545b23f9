package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Reads and writes device values addressed by path strings such as "avs:status". Each getter
 * decodes the reply as a JSON list, unwraps its first Value and accepts it only if the payload has
 * the type the getter returns.
 */
class StreamUnlimitedApiService {

    /**
     * Returns Error if the request fails, the reply cannot be decoded, the list is empty, or the
     * first entry holds a different payload type.
     */
    suspend fun getAmazonAlexaAvsStatus(host: String): Outcome<SUAmazonAlexaVoiceServiceStatus> {
        return when (val response = getDataRequest(host, "avs:status")) {
            is Outcome.Ok -> try {
                // Unknown keys are ignored, so extra fields in the device reply do not fail
                // decoding.
                val json = Json { ignoreUnknownKeys = true }
                // Only the first list entry is used and any others are ignored. An empty list
                // becomes an Error instead of an index exception.
                val value =
                    json.decodeFromString<List<Value>>(response.value).getOrNull(0) ?: throw Exception("No value")

                // Unwrap the payload of whichever Value variant the device returned.
                val mappedValue: Any =
                    when (value) {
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

                // The device may answer with any Value variant. Checking the payload type turns a
                // mismatch into an Error instead of a ClassCastException, and it smart-casts
                // mappedValue for the Ok below.
                if (mappedValue !is SUAmazonAlexaVoiceServiceStatus) {
                    throw Exception("Unexpected return value type")
                }

                Outcome.Ok(
                    mappedValue,
                )
            } catch (e: Exception) {
                // Decoding failures and the checks above all end up here, so callers get an
                // Outcome and never a thrown exception.
                Outcome.Error(e)
            }
            is Outcome.Error -> response
        }
    }

    /**
     * Same decode and check steps as the status getter, but only an AmazonLoginDeviceInfo payload
     * is accepted.
     */
    suspend fun getAmazonAlexaLoginDeviceInfo(host: String): Outcome<AmazonLoginDeviceInfo> {
        return when (val response = getDataRequest(host, "loginwithamazon:/appDeviceInfo")) {
            is Outcome.Ok -> try {
                val json = Json { ignoreUnknownKeys = true }
                val value =
                    json.decodeFromString<List<Value>>(response.value).getOrNull(0) ?: throw Exception("No value")

                // Unwrap the payload of whichever Value variant the device returned.
                val mappedValue: Any =
                    when (value) {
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

                // Any payload other than AmazonLoginDeviceInfo is reported as an Error.
                if (mappedValue !is AmazonLoginDeviceInfo) {
                    throw Exception("Unexpected return value type")
                }

                Outcome.Ok(
                    mappedValue,
                )
            } catch (e: Exception) {
                Outcome.Error(e)
            }
            is Outcome.Error -> response
        }
    }

    /**
     * Sends the app code wrapped in its Value variant under the name "value". The result is only
     * the write outcome; nothing is read back.
     */
    suspend fun setAmazonAlexaAuthorizationResult(
        host: String,
        appCode: AmazonAlexaAppCode,
    ): Outcome<Unit> {
        return setDataRequest(
            host = host,
            SetDataRequestBody(
                adress = "loginwithamazon:/appSetCode",
                valueName = "value",
                value = Value.AmazonAlexaAppCode(appCode),
            ),
        )
    }

    /**
     * Succeeds only when the first entry holds a Boolean payload. A string such as "true" is
     * rejected.
     */
    suspend fun getAmazonAlexaLoginStatus(host: String): Outcome<Boolean> {
        return when (val response = getDataRequest(host, "loginwithamazon:/loggedIn")) {
            is Outcome.Ok -> try {
                val json = Json { ignoreUnknownKeys = true }
                val value =
                    json.decodeFromString<List<Value>>(response.value).getOrNull(0) ?: throw Exception("No value")

                // Unwrap the payload of whichever Value variant the device returned.
                val mappedValue: Any =
                    when (value) {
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

                // Only a Boolean payload passes here, so the Ok carries the device flag unchanged.
                if (mappedValue !is Boolean) {
                    throw Exception("Unexpected return value type")
                }

                Outcome.Ok(
                    mappedValue,
                )
            } catch (e: Exception) {
                Outcome.Error(e)
            }
            is Outcome.Error -> response
        }
    }

    /**
     * Logging out is a write of true to "activate" at the removeToken path. The login state is not
     * re-read afterwards.
     */
    suspend fun logoutAmazonAlexa(host: String): Outcome<Unit> =
        setDataRequest(
            host = host,
            SetDataRequestBody(
                adress = "loginwithamazon:/removeToken",
                valueName = "activate",
                value = Value.Bool(true),
            ),
        )
}
