package com.rentenia.sdk.android.api.thirdParty.data

import com.rentenia.sdk.android.api.internal.data.IProvider

/**
 * Latency state is plain text rather than Utils.State, so callers must pass a value the device
 * itself understands.
 */
interface ILatencyProvider : IProvider {
    /**
     * Returns data of setting latency
     * @return [ByteArray] AT command
     */
    fun setStateRequest(state: String): ByteArray

    /**
     * Returns response of setting state command
     *
     * @param data [ByteArray] AT command response
     * @return [Boolean]
     */
    fun setStateResponse(data: ByteArray): Boolean

    /**
     * Returns data of getting latency
     * @return [ByteArray] AT command
     */
    fun getStateRequest(): ByteArray

    /**
     * Returns response of getting state command
     *
     * @param data [ByteArray] AT command response
     * @return [String]
     */
    fun getStateResponse(data: ByteArray): String
}
