/*
 * Declares paired operations for sampling rate and recording control. One method of each pair
 * produces the command bytes to send, and the other turns the device's reply bytes into an Int or
 * Boolean.
 */
package com.rentenia.sdk.android.api.internal.data

interface IRecordingProvider : IProvider {

    fun getSamplingRateRequest(): ByteArray

    fun getSamplingRateResponse(data: ByteArray): Int

    fun setSamplingRateRequest(rate: Int): ByteArray

    fun setSamplingRateResponse(data: ByteArray): Boolean

    fun isRecordingResponse(data: ByteArray): Boolean

    fun isRecordingRequest(): ByteArray

    fun startRecordingRequest(): ByteArray

    fun startRecordingResponse(data: ByteArray): Boolean

    fun stopRecordingRequest(): ByteArray

    fun stopRecordingResponse(data: ByteArray): Boolean
}
