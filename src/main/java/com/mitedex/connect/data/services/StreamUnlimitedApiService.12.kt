package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import kotlinx.serialization.json.Json

class StreamUnlimitedApiService {

    // Decodes the first entry of a path's JSON reply and returns it when it has the requested type.
    private suspend inline fun <reified T> getSingleValueFromPath(host: String, commandPath: String): Outcome<T> {
        // A failed request is passed through unchanged, without decoding.
        return when (val outcome = getDataRequest(host, commandPath)) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> {
                // Decode failures and type mismatches are all returned as Outcome.Error instead of
                // thrown.
                try {
                    val format = Json {
                        // Reply fields that Value does not declare are skipped instead of failing
                        // the decode.
                        ignoreUnknownKeys = true
                    }
                    val models = format.decodeFromString<List<Value>>(outcome.value)
                    // An empty reply list yields an Error; any entries after the first are
                    // ignored.
                    val model = models.getOrNull(0) ?: throw Exception("No value")
                    val value: Any? = when (model) {
                        is Value.String -> model.string_
                        is Value.Bool -> model.bool_
                        is Value.I32 -> model.i32_
                        is Value.NetworkInfo -> model.networkInfo
                        is Value.AlexaLoginDeviceInfo -> model.loginWithAmazonAppDeviceInfo
                        is Value.AlexaVoiceServiceStatus -> model.alexaVoiceServiceStatus
                        is Value.AmazonAlexaAppCode -> model.loginWithAmazonAppCode
                        is Value.CinemaNightMode -> model.cinemaNightMode
                        is Value.CinemaDialogMode -> model.cinemaDialogMode
                        is Value.CinemaPostProcessorMode -> model.cinemaPostProcessorMode
                        is Value.Double -> model.double_
                        is Value.CinemaPhysicalAudioInput -> model.cinemaPhysicalAudioInput
                        is Value.Control -> model.control
                        is Value.PowerTarget -> model.powerTarget
                        is Value.Target -> model.target
                        is Value.Variant -> model.variant
                        is Value.CinemaAudioDecoder -> model.cinemaAudioDecoder
                        is Value.CinemaInputSamplingRate -> model.cinemaInputSamplingRate
                        is Value.GoogleCastState -> model.googleCastState
                        is Value.CinemaLEDMode -> model.cinemaLEDMode
                        is Value.CinemaSurrRxFwVersion -> model.cinemaSurrRxFwVersion
                    }
                    // T is reified, so a wrong kind becomes an Error instead of a later
                    // ClassCastException; a null field also fails here when T is non-null.
                    if (value !is T) throw Exception("Unexpected return value type")
                    Outcome.Ok(value)
                } catch (e: Exception) {
                    Outcome.Error(e)
                }
            }
        }
    }

    /**
     * These getters all expect a string entry; a path that replies with another kind gives an
     * Error.
     */
    suspend fun getFirmwareVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/firmwareRevision")
    suspend fun getSoftwareRevision(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/softwareRevision")
    suspend fun getHardwareRevision(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/hardwareRevision")

}
