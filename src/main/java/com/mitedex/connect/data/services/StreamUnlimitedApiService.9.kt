package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

// Getters and setters for cinema and firmware settings, each built on the shared data request calls.
class StreamUnlimitedApiService {

    /**
     * Enable or disable cinema logging.
     */
    suspend fun setCinemaLogEnable(host: String, status: Boolean): Outcome<Unit> {
        // The Bool goes under the "activate" key, while the input type setter writes its value
        // under "value".
        return setDataRequest(host, SetDataRequestBody("systemmanager:/createLogFile", "activate", Value.Bool(status)))
    }
    
    /**
     * Get the cinema input type.
     */
    suspend fun getCinemaInputType(host: String): Outcome<String> {
        // An Error from the request is passed through unchanged, and the payload is parsed only on
        // Ok.
        return when (val outcome = getDataRequest(host, "settings:/cinema/physicalAudioInput")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // Each element's "variant" field picks which Value subtype is decoded, and unknown
                // extra fields are skipped rather than failing the decode.
                val json = Json { classDiscriminator = "variant"; ignoreUnknownKeys = true }
                val values = json.decodeFromString<List<Value>>(outcome.value)
                // Only the first element is read and any further ones are ignored, so an empty
                // list becomes an Error here rather than an Ok.
                val value = values.firstOrNull() ?: throw Exception("No value")
                
                // This is an exhaustive when over Value with no else branch, so a new Value
                // subtype must get a branch here or this will not compile.
                val returnValue: Any? = when (value) {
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

                // Only the String variant passes. Any other variant, or a null field, gives an
                // Error, and as? avoids a ClassCastException.
                Outcome.Ok(returnValue as? String ?: throw Exception("Unexpected return value type"))
            } catch (e: Exception) {
                // Decode failures and the two exceptions thrown above all end up as an Error here,
                // so this method reports failures through its Outcome instead of throwing.
                Outcome.Error(e)
            }
        }
    }
    
    /**
     * Set the cinema input type.
     */
    suspend fun setCinemaInputType(host: String, inputType: String): Outcome<Unit> {
        // Any string is sent unchecked, and the getter reads this same path back as a String.
        return setDataRequest(host, SetDataRequestBody("settings:/cinema/physicalAudioInput", "value", Value.String(inputType)))
    }
    
    /**
     * Get the MCU firmware version.
     */
    suspend fun getMCUFirmwareVersion(host: String): Outcome<String> {
        return when (val outcome = getDataRequest(host, "hostlink:hostFirmwareVersion")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // This uses the same decoder settings as the input type getter, so the two must be
                // kept alike when either changes.
                val json = Json { classDiscriminator = "variant"; ignoreUnknownKeys = true }
                val values = json.decodeFromString<List<Value>>(outcome.value)
                val value = values.firstOrNull() ?: throw Exception("No value")
                
                val returnValue: Any? = when (value) {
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

                // A version reported as anything other than the String variant is returned as an
                // Error.
                Outcome.Ok(returnValue as? String ?: throw Exception("Unexpected return value type"))
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }
    
    /**
     * Get the HDMI firmware version.
     */
    suspend fun getHDMIFirmwareVersion(host: String): Outcome<String> {
        return when (val outcome = getDataRequest(host, "settings:/cinema/status/hdmiFwVersion")) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // This uses the same decoder settings and first-element rule as the other getters.
                val json = Json { classDiscriminator = "variant"; ignoreUnknownKeys = true }
                val values = json.decodeFromString<List<Value>>(outcome.value)
                val value = values.firstOrNull() ?: throw Exception("No value")
                
                val returnValue: Any? = when (value) {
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

                // A missing or non-String version gives an Error, never an empty Ok.
                Outcome.Ok(returnValue as? String ?: throw Exception("Unexpected return value type"))
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }
    
}
