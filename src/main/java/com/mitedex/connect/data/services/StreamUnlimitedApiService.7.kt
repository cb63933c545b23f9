package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Getters read one typed value from a settings path on the device at host, and setters send a
 * SetDataRequestBody to that same kind of path.
 */
class StreamUnlimitedApiService {

    suspend fun setCinemaSubWooferStatus(
        host: String,
        subStatus: Boolean
    ): Outcome<Unit> {
        // Wraps the flag as Value.Bool and returns the setDataRequest result unchanged.
        val requestBody = SetDataRequestBody(
            role = "settings:/cinema/subwooferStatus",
            valueType = "value",
            value = Value.Bool(subStatus)
        )

        return setDataRequest(host, requestBody)
    }

    suspend fun getCinemaEqBass(host: String): Outcome<Double> {
        // T is Double, so only a Value.Double succeeds; a Value.I32 holding 3 fails the cast and
        // gives an Error rather than 3.0.
        return getSingleValueFromPath<Double>(host, "settings:/cinema/dsp/cinemaBass")
    }

    suspend fun setCinemaEqBass(host: String, eqBass: Double): Outcome<Unit> {
        // Uses the same path that getCinemaEqBass reads.
        val requestBody = SetDataRequestBody(
            role = "settings:/cinema/dsp/cinemaBass",
            valueType = "value",
            value = Value.Double(eqBass)
        )

        return setDataRequest(host, requestBody)
    }

    suspend fun getCinemaEqTreble(host: String): Outcome<Double> {
        return getSingleValueFromPath<Double>(host, "settings:/cinema/dsp/cinemaTreble")
    }

    suspend fun setCinemaEqTreble(host: String, eqTreble: Double): Outcome<Unit> {
        val requestBody = SetDataRequestBody(
            role = "settings:/cinema/dsp/cinemaTreble",
            valueType = "value",
            value = Value.Double(eqTreble)
        )

        return setDataRequest(host, requestBody)
    }

    suspend fun getCinemaEqMid(host: String): Outcome<Double> {
        return getSingleValueFromPath<Double>(host, "settings:/cinema/dsp/cinemaMid")
    }

    // Reads the first value at the given path and checks that it has the expected type
    private suspend inline fun <reified T : Any> getSingleValueFromPath(host: String, commandPath: String): Outcome<T> {
        val response = getDataRequest(host, commandPath)
        // A failed request is passed through as its Error without any decoding.
        return when (response) {
            is Outcome.Error -> response

            is Outcome.Ok -> {
                // Decoding errors, an empty array and a type mismatch all end up as Outcome.Error
                // instead of being thrown. ignoreUnknownKeys lets extra fields in a value through
                // without failing.
                try {
                    // Some requests return an array of values
                    val responseModel =
                        Json { ignoreUnknownKeys = true }.decodeFromString<List<Value>>(response.value).firstOrNull()
                            ?: throw Exception("No value")
                    // This when is an expression with no else branch, so it compiles only while it
                    // covers every Value subtype; any new subtype must be mapped here.
                    val responseValue = when (responseModel) {
                        is Value.AlexaLoginDeviceInfo -> responseModel.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> responseModel.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> responseModel.loginWithAmazonAppCode
                        is Value.Bool -> responseModel.bool_
                        is Value.CinemaAudioDecoder -> responseModel.cinemaAudioDecoder
                        is Value.CinemaDialogMode -> responseModel.cinemaDialogMode
                        is Value.CinemaInputSamplingRate -> responseModel.cinemaInputSamplingRate
                        is Value.CinemaLEDMode -> responseModel.cinemaLEDMode
                        is Value.CinemaNightMode -> responseModel.cinemaNightMode
                        is Value.CinemaPhysicalAudioInput -> responseModel.cinemaPhysicalAudioInput
                        is Value.CinemaPostProcessorMode -> responseModel.cinemaPostProcessorMode
                        is Value.CinemaSurrRxFwVersion -> responseModel.cinemaSurrRxFwVersion
                        is Value.Control -> responseModel.control
                        is Value.Double -> responseModel.double_
                        is Value.GoogleCastState -> responseModel.googleCastState
                        is Value.I32 -> responseModel.i32_
                        is Value.NetworkInfo -> responseModel.networkInfo
                        is Value.PowerTarget -> responseModel.powerTarget
                        is Value.String -> responseModel.string_
                        is Value.Target -> responseModel.target
                        is Value.Variant -> responseModel.variant
                    }

                    // Cast as generic helps catch cases where an invalid response is sent
                    val typedValue = responseValue as? T ?: throw Exception("Unexpected return value type")
                    return Outcome.Ok(typedValue)
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }
        }
    }
}
