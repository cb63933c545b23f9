package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Reads firmware version strings from the device at a given host through settings paths. Each
 * getter makes one request and succeeds only when the first returned value holds a String.
 */
class StreamUnlimitedApiService {
    /**
     * Returns Ok with the version string. Returns Error when the request fails, the reply cannot
     * be decoded as an array, the array is empty, or its first value is not a String.
     */
    suspend fun getDSPFirmwareVersion(host: String): Outcome<String> {
        // This call sits outside the try, so anything getDataRequest throws propagates. Only
        // failures it reports as Outcome.Error, and those raised while decoding below, become
        // error results.
        val result = getDataRequest(host, "settings:/cinema/dsp/fwVersion")

        return when (result) {
            is Outcome.Ok -> {
                try {
                    // The reply body must be a JSON array of Value objects. ignoreUnknownKeys lets
                    // those objects carry fields that Value does not declare without failing the
                    // decode. A new Json instance is built on each call.
                    val body =
                        Json { ignoreUnknownKeys = true }
                            .decodeFromString<List<Value>>(result.value)

                    // Only the first element of the array is read, and any further elements are
                    // ignored. An empty array returns "No value" straight out of the function,
                    // before the type check.
                    val firstValue =
                        body.getOrNull(0)
                            ?: return Outcome.Error(Exception("No value"))

                    // The when has no else branch, so it compiles only while every Value subtype
                    // is listed here. Adding a subtype to Value means adding a branch in all three
                    // methods. Each branch unwraps the payload whatever its type, so the type is
                    // checked afterwards.
                    val value =
                        when (firstValue) {
                            is Value.String -> {
                                firstValue.string_
                            }

                            is Value.Bool -> {
                                firstValue.bool_
                            }

                            is Value.I32 -> {
                                firstValue.i32_
                            }

                            is Value.NetworkInfo -> {
                                firstValue.networkInfo
                            }

                            is Value.AlexaLoginDeviceInfo -> {
                                firstValue.loginWithAmazonAppDeviceInfo
                            }

                            is Value.AlexaVoiceServiceStatus -> {
                                firstValue.alexaVoiceServiceStatus
                            }

                            is Value.AmazonAlexaAppCode -> {
                                firstValue.loginWithAmazonAppCode
                            }

                            is Value.CinemaNightMode -> {
                                firstValue.cinemaNightMode
                            }

                            is Value.CinemaDialogMode -> {
                                firstValue.cinemaDialogMode
                            }

                            is Value.CinemaPostProcessorMode -> {
                                firstValue.cinemaPostProcessorMode
                            }

                            is Value.Double -> {
                                firstValue.double_
                            }

                            is Value.CinemaPhysicalAudioInput -> {
                                firstValue.cinemaPhysicalAudioInput
                            }

                            is Value.Control -> {
                                firstValue.control
                            }

                            is Value.PowerTarget -> {
                                firstValue.powerTarget
                            }

                            is Value.Target -> {
                                firstValue.target
                            }

                            is Value.Variant -> {
                                firstValue.variant
                            }

                            is Value.CinemaAudioDecoder -> {
                                firstValue.cinemaAudioDecoder
                            }

                            is Value.CinemaInputSamplingRate -> {
                                firstValue.cinemaInputSamplingRate
                            }

                            is Value.GoogleCastState -> {
                                firstValue.googleCastState
                            }

                            is Value.CinemaLEDMode -> {
                                firstValue.cinemaLEDMode
                            }

                            is Value.CinemaSurrRxFwVersion -> {
                                firstValue.cinemaSurrRxFwVersion
                            }
                        }

                    // Only a String payload counts as a version. If the first element is another
                    // case, such as Value.Bool or Value.I32, the result is an error even though
                    // the request and the decoding both succeeded.
                    if (value is String) {
                        Outcome.Ok(value)
                    } else {
                        Outcome.Error(Exception("Unexpected return value type"))
                    }
                } catch (e: Exception) {
                    // Decoding failures, such as a body that is not a JSON array, are returned as
                    // an error instead of being thrown to the caller.
                    Outcome.Error(e)
                }
            }

            is Outcome.Error -> {
                // A failed request is handed back unchanged, so callers see the request's own
                // error rather than a decoding one.
                result
            }
        }
    }

    /**
     * Same decoding and checks as getDSPFirmwareVersion; only the settings path differs.
     */
    suspend fun getSubRxVersion(host: String): Outcome<String> {
        val result = getDataRequest(host, "settings:/cinema/status/subRxFwVersion")

        return when (result) {
            is Outcome.Ok -> {
                try {
                    val body =
                        Json { ignoreUnknownKeys = true }
                            .decodeFromString<List<Value>>(result.value)

                    // An empty array returns "No value" directly, and later elements are ignored.
                    val firstValue =
                        body.getOrNull(0)
                            ?: return Outcome.Error(Exception("No value"))

                    val value =
                        when (firstValue) {
                            is Value.String -> {
                                firstValue.string_
                            }

                            is Value.Bool -> {
                                firstValue.bool_
                            }

                            is Value.I32 -> {
                                firstValue.i32_
                            }

                            is Value.NetworkInfo -> {
                                firstValue.networkInfo
                            }

                            is Value.AlexaLoginDeviceInfo -> {
                                firstValue.loginWithAmazonAppDeviceInfo
                            }

                            is Value.AlexaVoiceServiceStatus -> {
                                firstValue.alexaVoiceServiceStatus
                            }

                            is Value.AmazonAlexaAppCode -> {
                                firstValue.loginWithAmazonAppCode
                            }

                            is Value.CinemaNightMode -> {
                                firstValue.cinemaNightMode
                            }

                            is Value.CinemaDialogMode -> {
                                firstValue.cinemaDialogMode
                            }

                            is Value.CinemaPostProcessorMode -> {
                                firstValue.cinemaPostProcessorMode
                            }

                            is Value.Double -> {
                                firstValue.double_
                            }

                            is Value.CinemaPhysicalAudioInput -> {
                                firstValue.cinemaPhysicalAudioInput
                            }

                            is Value.Control -> {
                                firstValue.control
                            }

                            is Value.PowerTarget -> {
                                firstValue.powerTarget
                            }

                            is Value.Target -> {
                                firstValue.target
                            }

                            is Value.Variant -> {
                                firstValue.variant
                            }

                            is Value.CinemaAudioDecoder -> {
                                firstValue.cinemaAudioDecoder
                            }

                            is Value.CinemaInputSamplingRate -> {
                                firstValue.cinemaInputSamplingRate
                            }

                            is Value.GoogleCastState -> {
                                firstValue.googleCastState
                            }

                            is Value.CinemaLEDMode -> {
                                firstValue.cinemaLEDMode
                            }

                            is Value.CinemaSurrRxFwVersion -> {
                                firstValue.cinemaSurrRxFwVersion
                            }
                        }

                    // Any payload that is not a String is reported as an unexpected type.
                    if (value is String) {
                        Outcome.Ok(value)
                    } else {
                        Outcome.Error(Exception("Unexpected return value type"))
                    }
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }

            is Outcome.Error -> {
                result
            }
        }
    }

    /**
     * Same decoding and checks as getDSPFirmwareVersion; only the settings path differs.
     */
    suspend fun getSubTxVersion(host: String): Outcome<String> {
        val result = getDataRequest(host, "settings:/cinema/status/subTxFwVersion")

        return when (result) {
            is Outcome.Ok -> {
                try {
                    val body =
                        Json { ignoreUnknownKeys = true }
                            .decodeFromString<List<Value>>(result.value)

                    // An empty array returns "No value" directly, and later elements are ignored.
                    val firstValue =
                        body.getOrNull(0)
                            ?: return Outcome.Error(Exception("No value"))

                    val value =
                        when (firstValue) {
                            is Value.String -> {
                                firstValue.string_
                            }

                            is Value.Bool -> {
                                firstValue.bool_
                            }

                            is Value.I32 -> {
                                firstValue.i32_
                            }

                            is Value.NetworkInfo -> {
                                firstValue.networkInfo
                            }

                            is Value.AlexaLoginDeviceInfo -> {
                                firstValue.loginWithAmazonAppDeviceInfo
                            }

                            is Value.AlexaVoiceServiceStatus -> {
                                firstValue.alexaVoiceServiceStatus
                            }

                            is Value.AmazonAlexaAppCode -> {
                                firstValue.loginWithAmazonAppCode
                            }

                            is Value.CinemaNightMode -> {
                                firstValue.cinemaNightMode
                            }

                            is Value.CinemaDialogMode -> {
                                firstValue.cinemaDialogMode
                            }

                            is Value.CinemaPostProcessorMode -> {
                                firstValue.cinemaPostProcessorMode
                            }

                            is Value.Double -> {
                                firstValue.double_
                            }

                            is Value.CinemaPhysicalAudioInput -> {
                                firstValue.cinemaPhysicalAudioInput
                            }

                            is Value.Control -> {
                                firstValue.control
                            }

                            is Value.PowerTarget -> {
                                firstValue.powerTarget
                            }

                            is Value.Target -> {
                                firstValue.target
                            }

                            is Value.Variant -> {
                                firstValue.variant
                            }

                            is Value.CinemaAudioDecoder -> {
                                firstValue.cinemaAudioDecoder
                            }

                            is Value.CinemaInputSamplingRate -> {
                                firstValue.cinemaInputSamplingRate
                            }

                            is Value.GoogleCastState -> {
                                firstValue.googleCastState
                            }

                            is Value.CinemaLEDMode -> {
                                firstValue.cinemaLEDMode
                            }

                            is Value.CinemaSurrRxFwVersion -> {
                                firstValue.cinemaSurrRxFwVersion
                            }
                        }

                    // Any payload that is not a String is reported as an unexpected type.
                    if (value is String) {
                        Outcome.Ok(value)
                    } else {
                        Outcome.Error(Exception("Unexpected return value type"))
                    }
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }

            is Outcome.Error -> {
                result
            }
        }
    }
}
