package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class StreamUnlimitedApiService {

    // Each reader fetches the value at a settings path, decodes the first item of the returned
    // list and succeeds only when that item's payload is a string.
    suspend fun getManufacturerName(host: String): Outcome<String> {
        return when (val result = getDataRequest(host, "settings:/system/manufacturer")) {
            is Outcome.Ok -> {
                try {
                    // Unknown keys are ignored so that extra fields in the device's reply do not
                    // fail decoding. A new Json instance is built on every call.
                    val json = Json { ignoreUnknownKeys = true }
                    // Malformed or mismatched JSON throws a serialization exception here, which
                    // the catch below turns into Outcome.Error.
                    val values = json.decodeFromString<List<Value>>(result.value)
                    // An empty list becomes an Error. Any items after the first are ignored.
                    val manufacturerValue = values.firstOrNull() ?: throw Exception("No value")
                    // With no else branch, this expression must cover every Value case. A new case
                    // has to be added here and in the two readers below, or this will not compile.
                    val stringValue: Any? = when (manufacturerValue) {
                        is Value.String -> manufacturerValue.string_
                        is Value.Bool -> manufacturerValue.bool_
                        is Value.I32 -> manufacturerValue.i32_
                        is Value.NetworkInfo -> manufacturerValue.networkInfo
                        is Value.AlexaLoginDeviceInfo -> manufacturerValue.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> manufacturerValue.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> manufacturerValue.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> manufacturerValue.cinemaNightMode
                        is Value.CinemaDialogMode -> manufacturerValue.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> manufacturerValue.cinemaPostProcessorMode
                        is Value.Double -> manufacturerValue.double_
                        is Value.CinemaPhysicalAudioInput -> manufacturerValue.cinemaPhysicalAudioInput
                        is Value.Control -> manufacturerValue.control
                        is Value.PowerTarget -> manufacturerValue.powerTarget
                        is Value.Target -> manufacturerValue.target
                        is Value.Variant -> manufacturerValue.variant
                        is Value.CinemaAudioDecoder -> manufacturerValue.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> manufacturerValue.cinemaInputSamplingRate
                        is Value.GoogleCastState -> manufacturerValue.googleCastState
                        is Value.CinemaLEDMode -> manufacturerValue.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> manufacturerValue.cinemaSurrRxFwVersion
                    }
                    // This also rejects a null payload. A Bool, I32 or any other case fails even
                    // if the device meant a string.
                    if (stringValue !is String) {
                        throw Exception("Unexpected return value type")
                    }
                    Outcome.Ok(stringValue)
                } catch (e: Exception) {
                    // Every failure inside the try returns as a value rather than being thrown to
                    // the caller.
                    Outcome.Error(e)
                }
            }
            is Outcome.Error -> result
        }
    }
    
    /**
     * This follows the same steps and failure rules as getManufacturerName, with only the settings
     * path differing.
     */
    suspend fun getModelNumber(host: String): Outcome<String> {
        return when (val result = getDataRequest(host, "settings:/system/modelNumber")) {
            is Outcome.Ok -> {
                try {
                    val json = Json { ignoreUnknownKeys = true }
                    val values = json.decodeFromString<List<Value>>(result.value)
                    val modelValue = values.firstOrNull() ?: throw Exception("No value")
                    // Any new Value case must be mapped here as well, or this when expression
                    // stops compiling.
                    val stringValue: Any? = when (modelValue) {
                        is Value.String -> modelValue.string_
                        is Value.Bool -> modelValue.bool_
                        is Value.I32 -> modelValue.i32_
                        is Value.NetworkInfo -> modelValue.networkInfo
                        is Value.AlexaLoginDeviceInfo -> modelValue.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> modelValue.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> modelValue.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> modelValue.cinemaNightMode
                        is Value.CinemaDialogMode -> modelValue.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> modelValue.cinemaPostProcessorMode
                        is Value.Double -> modelValue.double_
                        is Value.CinemaPhysicalAudioInput -> modelValue.cinemaPhysicalAudioInput
                        is Value.Control -> modelValue.control
                        is Value.PowerTarget -> modelValue.powerTarget
                        is Value.Target -> modelValue.target
                        is Value.Variant -> modelValue.variant
                        is Value.CinemaAudioDecoder -> modelValue.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> modelValue.cinemaInputSamplingRate
                        is Value.GoogleCastState -> modelValue.googleCastState
                        is Value.CinemaLEDMode -> modelValue.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> modelValue.cinemaSurrRxFwVersion
                    }
                    if (stringValue !is String) {
                        throw Exception("Unexpected return value type")
                    }
                    Outcome.Ok(stringValue)
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }
            is Outcome.Error -> result
        }
    }
    
    /**
     * This reads from a cinema:/ path instead of settings:/, but the decoding and string check are
     * the same as in the readers above.
     */
    suspend fun getSerialNumber(host: String): Outcome<String> {
        return when (val result = getDataRequest(host, "cinema:/serialNumber")) {
            is Outcome.Ok -> {
                try {
                    val json = Json { ignoreUnknownKeys = true }
                    val values = json.decodeFromString<List<Value>>(result.value)
                    val serialValue = values.firstOrNull() ?: throw Exception("No value")
                    // Any new Value case must be mapped here as well, or this when expression
                    // stops compiling.
                    val stringValue: Any? = when (serialValue) {
                        is Value.String -> serialValue.string_
                        is Value.Bool -> serialValue.bool_
                        is Value.I32 -> serialValue.i32_
                        is Value.NetworkInfo -> serialValue.networkInfo
                        is Value.AlexaLoginDeviceInfo -> serialValue.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> serialValue.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> serialValue.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> serialValue.cinemaNightMode
                        is Value.CinemaDialogMode -> serialValue.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> serialValue.cinemaPostProcessorMode
                        is Value.Double -> serialValue.double_
                        is Value.CinemaPhysicalAudioInput -> serialValue.cinemaPhysicalAudioInput
                        is Value.Control -> serialValue.control
                        is Value.PowerTarget -> serialValue.powerTarget
                        is Value.Target -> serialValue.target
                        is Value.Variant -> serialValue.variant
                        is Value.CinemaAudioDecoder -> serialValue.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> serialValue.cinemaInputSamplingRate
                        is Value.GoogleCastState -> serialValue.googleCastState
                        is Value.CinemaLEDMode -> serialValue.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> serialValue.cinemaSurrRxFwVersion
                    }
                    if (stringValue !is String) {
                        throw Exception("Unexpected return value type")
                    }
                    Outcome.Ok(stringValue)
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }
            is Outcome.Error -> result
        }
    }
}
