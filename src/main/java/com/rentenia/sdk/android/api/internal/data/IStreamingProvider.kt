/*
 * Declares request builders and reply parsers for push-to-talk, voice state and control, NLP, wake
 * word, voice capture, voice mode, SPP start and compression. Each request returns bytes ready to
 * send. Each response method takes raw reply bytes and yields a Boolean, a State, a VoiceMode or a
 * String. Implementers inherit addTermination, handleResponse and isSuccess from IProvider for
 * framing and status checks.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.utils.Utils

interface IStreamingProvider : IProvider {

    fun setPTTRequest(state: Utils.State): ByteArray

    fun setPTTResponse(bytes: ByteArray): Boolean

    fun getPTTRequest(): ByteArray

    fun getPTTResponse(bytes: ByteArray): Utils.State

    fun getVoiceStateRequest(): ByteArray

    fun getVoiceStateResponse(bytes: ByteArray): Utils.State

    fun getVoiceControlRequest(): ByteArray

    /**
     * Unlike the PTT and voice state getters, voice control replies come back as a String rather
     * than a parsed State.
     */
    fun getVoiceControlResponse(data: ByteArray): String

    fun getVoiceControlEventRequest(): ByteArray

    fun getVoiceControlEventResponse(data: ByteArray): String

    fun setVoiceControlEventResponse(data: ByteArray): Boolean

    fun setVoiceControlRequest(state: Utils.State): ByteArray

    fun setVoiceControlResponse(data: ByteArray): Boolean

    fun setNLPRequest(state: Utils.State): ByteArray

    fun setNLPResponse(data: ByteArray): Boolean

    fun setWakeWordRequest(word: String): ByteArray

    fun setWakeWordResponse(data: ByteArray): Boolean

    /**
     * Enable and disable voice capture are separate commands from start and stop, each with its
     * own reply parser.
     */
    fun enableVoiceCaptureRequest(): ByteArray

    fun enableVoiceCaptureResponse(bytes: ByteArray): Boolean

    fun disableVoiceCaptureRequest(): ByteArray

    fun disableVoiceCaptureResponse(bytes: ByteArray): Boolean

    fun getVoiceModeResponse(bytes: ByteArray): Utils.VoiceMode

    fun getVoiceModeRequest(): ByteArray

    fun setVoiceModeResponse(bytes: ByteArray): Boolean

    fun setVoiceModeRequest(mode: Utils.VoiceMode): ByteArray

    fun startVoiceCaptureRequest(): ByteArray

    fun startVoiceCaptureResponse(bytes: ByteArray): Boolean

    fun stopVoiceCaptureRequest(): ByteArray

    fun stopVoiceCaptureResponse(bytes: ByteArray): Boolean

    fun sppStartRequest(state: Utils.State): ByteArray

    fun sppStartResponse(bytes: ByteArray): Boolean

    fun enableCompressionRequest(state: Utils.State): ByteArray

    fun enableCompressionResponse(bytes: ByteArray): Boolean
}
