/*
 * Declares the audio command set as matching pairs: each ...Request method builds the bytes to
 * send, and the ...Response method of the same name turns the device's reply into a value or a
 * Boolean. A caller builds a request, sends it, then passes the reply to its matching decoder.
 * Numeric settings such as sampling rate and volume use Int, on/off features use Utils.State, and
 * ANC filter and full audio config replies decode into FilterState and AudioSettings.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.api.model.AudioSettings
import com.rentenia.sdk.android.api.model.FilterState
import com.rentenia.sdk.android.utils.Utils

/**
 * Being internal, it is visible only within this module, unlike the public ICommunicationProvider
 * and ILoggerProvider.
 */
internal interface IAudioProvider : IProvider {
    fun getSamplingRateRequest(): ByteArray
    fun setSamplingRateRequest(rate: Int): ByteArray
    fun getSamplingRateResponse(data: ByteArray): Int
    fun setSamplingRateResponse(data: ByteArray): Boolean

    fun getAudioVolumeRequest(): ByteArray
    fun setAudioVolumeRequest(volume: Int): ByteArray
    fun getAudioVolumeResponse(data: ByteArray): Int
    fun setAudioVolumeResponse(data: ByteArray): Boolean

    /**
     * Recording uses separate start and stop requests rather than a State argument, and
     * isRecordingResponse reports the current state as a Boolean.
     */
    fun startRecordingRequest(): ByteArray
    fun stopRecordingRequest(): ByteArray
    fun startRecordingResponse(data: ByteArray): Boolean
    fun stopRecordingResponse(data: ByteArray): Boolean
    fun isRecordingRequest(): ByteArray
    fun isRecordingResponse(data: ByteArray): Boolean

    fun getTransparencyRequest(): ByteArray
    fun setTransparencyRequest(transparency: Int): ByteArray
    /**
     * Unlike the other getters, this returns both an Int and a Boolean in a Pair, so callers must
     * read both components.
     */
    fun getTransparencyResponse(data: ByteArray): Pair<Int, Boolean>
    fun setTransparencyResponse(data: ByteArray): Boolean

    fun getANCFilterRequest(): ByteArray
    fun setANCFilterRequest(filter: Int): ByteArray
    fun getANCFilterResponse(response: ByteArray): FilterState
    fun setANCFilterResponse(response: ByteArray): Boolean

    fun getANCStateRequest(): ByteArray
    fun setANCStateRequest(state: Utils.State): ByteArray
    fun getANCStateResponse(data: ByteArray): Utils.State
    fun setANCStateResponse(data: ByteArray): Boolean

    fun getPTTRequest(): ByteArray
    fun setPTTRequest(state: Utils.State): ByteArray
    fun getPTTResponse(bytes: ByteArray): Utils.State
    fun setPTTResponse(bytes: ByteArray): Boolean

    fun isFastMuteEnabledRequest(): ByteArray
    fun setFastMuteRequest(state: Utils.State): ByteArray
    fun isFastMuteEnabledResponse(response: ByteArray): Utils.State
    fun setFastMuteResponse(response: ByteArray): Boolean

    fun getATOnCallRequest(): ByteArray
    fun setATOnCallRequest(state: Utils.State): ByteArray
    fun getATOnCallResponse(response: ByteArray): Utils.State
    fun setATOnCallResponse(response: ByteArray): Boolean

    fun getATOnMusicRequest(): ByteArray
    fun setATOnMusicRequest(state: Utils.State): ByteArray
    fun getATOnMusicResponse(response: ByteArray): Utils.State
    fun setATOnMusicResponse(response: ByteArray): Boolean

    /**
     * This switches transparency by Utils.State, while setTransparencyRequest takes an Int level.
     */
    fun setTransparencyStateRequest(state: Utils.State): ByteArray
    fun setTransparencyStateResponse(data: ByteArray): Boolean

    /**
     * Takes no argument, unlike setANCFilterRequest, which takes an Int filter.
     */
    fun setANCFilterStatusRequest(): ByteArray
    fun setANCFilterStatusResponse(response: ByteArray): Boolean

    /**
     * The audio configuration can only be read here: a request and a decoder into AudioSettings,
     * with no setter.
     */
    fun getAudioConfigRequest(): ByteArray
    fun getAudioConfigResponse(data: ByteArray): AudioSettings
}
