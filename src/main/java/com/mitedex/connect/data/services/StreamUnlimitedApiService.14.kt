package com.mitedex.connect.data.services

import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkConnectionType
import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

// Format used to decode the list of values returned for a data path
private val singleValueFromPathResult = Json(Json.Default) { useArrayPolymorphism = true; ignoreUnknownKeys = true }

/**
 * Reads and writes device settings by data path on the given host, returning results as Outcome
 * rather than throwing.
 */
class StreamUnlimitedApiService {
    suspend fun getSystemId(host: String): Outcome<String> {
        return when (val outcome = getDataRequest(host, "cinema:/systemId")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // Only the first decoded value is used, and any further entries are ignored. An
                // empty list throws "No value", which ends up as Outcome.Error.
                Outcome.Ok(
                    (singleValueFromPathResult.decodeFromString<List<Value>>(outcome.value).getOrNull(0)
                        ?: throw Exception("No value")).let {
                        // Each Value case is unwrapped to its payload. The cast below then keeps
                        // only a String payload. Any other case, such as Bool or I32, becomes an
                        // "Unexpected return value type" error instead of a wrong-typed name.
                        when (val result = it) {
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
                    } as? String ?: throw Exception("Unexpected return value type")
                )
            } catch (e: Exception) {
                // Decode failures, an empty list and a wrong value type are all returned as
                // Outcome.Error, so callers never see an exception from this parse.
                Outcome.Error(e)
            }
        }
    }

    suspend fun getDeviceName(host: String): Outcome<String> {
        return when (val outcome = getDataRequest(host, "settings:/deviceName")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                Outcome.Ok(
                    (singleValueFromPathResult.decodeFromString<List<Value>>(outcome.value).getOrNull(0)
                        ?: throw Exception("No value")).let {
                        // Only a String payload is accepted as the device name. Every other Value
                        // case is turned into an error by the cast below.
                        when (val result = it) {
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
                    } as? String ?: throw Exception("Unexpected return value type")
                )
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }

    suspend fun setDeviceName(host: String, name: String): Outcome<Unit> {
        // The name is sent as a string Value for the same path that getDeviceName reads.
        return setDataRequest(host, SetDataRequestBody("settings:/deviceName", "value", Value.String(name)))
    }

    /**
     * Reports which network interfaces are up, read from the "network:info" path.
     */
    suspend fun getNetworkInfo(host: String): Outcome<NetworkConnectionStatus> {
        // An error from the request is passed through unchanged. The parse below only runs on a
        // successful response body.
        val parsed: Outcome<NetworkInfo> = when (val outcome = getDataRequest(host, "network:info")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                Outcome.Ok(
                    (singleValueFromPathResult.decodeFromString<List<Value>>(outcome.value).getOrNull(0)
                        ?: throw Exception("No value")).let {
                        // Same unwrapping as getSystemId, but only a NetworkInfo payload passes
                        // the cast. A String or any other case becomes an error.
                        when (val result = it) {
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
                    } as? NetworkInfo ?: throw Exception("Unexpected return value type")
                )
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }

        // A parse or request error is returned as is, and the status is built only from a decoded
        // NetworkInfo.
        return when (parsed) {
            is Outcome.Ok -> {
                val networkInfo = parsed.value
                Outcome.Ok(
                    NetworkConnectionStatus.Connected(
                        listOfNotNull(
                            NetworkConnectionType.Wired.takeIf { networkInfo.wired.state == "up" },
                            if (networkInfo.wireless.state == "up") NetworkConnectionType.Wifi(networkInfo.wireless.ssid) else null,
                        ),
                    )
                )
            }
            is Outcome.Error -> parsed
        }
    }

}
