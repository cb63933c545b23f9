/*
 * Models a polymorphic API value as a sealed hierarchy that kotlinx.serialization picks by its
 * class discriminator. Each subclass's @SerialName is the discriminator value that selects it, and
 * each subclass carries exactly one property holding the payload. A discriminator value matching
 * no subclass fails decoding rather than yielding a fallback.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Deserialized value for an API resource.
 */
@Serializable
sealed class Value {
    /**
     * Because this nested class is named String, it shadows kotlin.String inside Value, so every
     * other member has to spell out kotlin.String in full. The nested Double further down does the
     * same to kotlin.Double.
     */
    @Serializable @SerialName("string_")     data class String(val string_: kotlin.String) : Value()

    @Serializable @SerialName("alexaVoiceServiceStatus")     data class AlexaVoiceServiceStatus(val alexaVoiceServiceStatus: SUAmazonAlexaVoiceServiceStatus) : Value()
    @Serializable @SerialName("cinemaNightMode")     data class CinemaNightMode(val cinemaNightMode: kotlin.String) : Value()

    @Serializable @SerialName("cinemaPhysicalAudioInput")     data class CinemaPhysicalAudioInput(val cinemaPhysicalAudioInput: kotlin.String) : Value()
    @Serializable @SerialName("cinemaDialogMode") data class CinemaDialogMode(val cinemaDialogMode: kotlin.String) : Value()
    @Serializable @SerialName("cinemaLEDMode") data class CinemaLEDMode(val cinemaLEDMode: kotlin.String) : Value()
    @Serializable @SerialName("cinemaPostProcessorMode") data class CinemaPostProcessorMode(val cinemaPostProcessorMode: kotlin.String) : Value()

    @Serializable @SerialName("control") data class Control(val control: kotlin.String) : Value()

    /**
     * JsonObject keeps the payload as raw, unparsed JSON, so decoding fails if the incoming value
     * is not a JSON object, such as a plain string or an array.
     */
    @Serializable @SerialName("powerTarget") data class PowerTarget(val powerTarget: JsonObject) : Value()

    @Serializable @SerialName("cinemaSurrRxFwVersion") data class CinemaSurrRxFwVersion(val cinemaSurrRxFwVersion: JsonObject) : Value()



    @Serializable @SerialName("target") data class Target(val target: kotlin.String) : Value()
    @Serializable @SerialName("variant") data class Variant(val variant: JsonObject) : Value()
    @Serializable @SerialName("cinemaAudioDecoder") data class CinemaAudioDecoder(val cinemaAudioDecoder: kotlin.String) : Value()

    @Serializable @SerialName("cinemaInputSamplingRate")     data class CinemaInputSamplingRate(val cinemaInputSamplingRate: kotlin.String) : Value()

    @Serializable @SerialName("googleCastState")     data class GoogleCastState(val googleCastState: kotlin.String) : Value()



    // Double types
    @Serializable @SerialName("double_")     data class Double(val double_: kotlin.Double) : Value()

    // Int types
    @Serializable @SerialName("i32_")     data class I32(val i32_: Int) : Value()

    // Boolean types
    @Serializable @SerialName("bool_")     data class Bool(val bool_: Boolean) : Value()


    /**
     * The nested name hides the same-named top-level class in this package, so the property type
     * is written fully qualified. NetworkInfo below needs the same treatment.
     */
    @Serializable @SerialName("loginWithAmazonAppCode")     data class AmazonAlexaAppCode(val loginWithAmazonAppCode: com.mitedex.connect.data.services.AmazonAlexaAppCode) : Value()
    /**
     * The serial name differs from the class name, so JSON must carry
     * loginWithAmazonAppDeviceInfo, not AlexaLoginDeviceInfo, to select this class.
     */
    @Serializable @SerialName("loginWithAmazonAppDeviceInfo")     data class AlexaLoginDeviceInfo(val loginWithAmazonAppDeviceInfo: AmazonLoginDeviceInfo) : Value()
    @Serializable @SerialName("networkInfo") data class NetworkInfo(val networkInfo: com.mitedex.connect.data.services.NetworkInfo) : Value()
}
