package com.rentenia.sdk.android.api.thirdParty.data

import com.rentenia.sdk.android.api.internal.data.IProvider
import com.rentenia.sdk.android.api.model.MimiPreset
import com.rentenia.sdk.android.utils.Utils

/**
 * Each request method builds AT command bytes, and the response method of the same name parses the
 * reply to that command.
 */
interface IMimiProvider : IProvider {
    /**
     * Returns data of setting state command
     * @return [ByteArray] AT command
     */
    fun setStateRequest(state: Utils.State): ByteArray

    /**
     * Returns response of setting state command
     *
     * @param data [ByteArray] AT command response
     * @return [Boolean]
     */

    fun setStateResponse(data: ByteArray): Boolean

    /**
     * Returns data of setting intensity command
     * @return [ByteArray] AT command
     */
    fun setIntensityRequest(intensity: Int): ByteArray

    /**
     * Returns response of setting intensity command
     *
     * @param data [ByteArray] AT command response
     * @return [Boolean]
     */

    fun setIntensityResponse(data: ByteArray): Boolean

    /**
     * Returns data of setting preset command
     * @return [ByteArray] AT command
     */
    fun setPresetRequest(preset: MimiPreset): ByteArray

    /**
     * Returns response of setting preset command
     *
     * @param data [ByteArray] AT command response
     * @return [Boolean]
     */

    fun setPresetResponse(data: ByteArray): Boolean


    /**
     * Returns data of clear command
     * @return [ByteArray] AT command
     */
    fun clearRequest(): ByteArray

    /**
     * Returns response of clear command
     *
     * @param data [ByteArray] AT command response
     * @return [Boolean]
     */

    fun clearResponse(data: ByteArray): Boolean


    /**
     * The getters below return raw command bytes; pass the device reply to the matching Response
     * method.
     */
    fun getVersionRequest(): ByteArray

    fun getVersionResponse(data: ByteArray): String

    fun getUserIDRequest(): ByteArray

    fun getUserIDResponse(data: ByteArray): String

    /**
     * The id is sent to the device; setUserIDResponse reports whether the device accepted it.
     */
    fun setUserIDRequest(id: String): ByteArray

    fun setUserIDResponse(data: ByteArray): Boolean

    fun getStateRequest(): ByteArray

    fun getStateResponse(data: ByteArray): Utils.State

    fun getIntensityRequest(): ByteArray

    fun getIntensityResponse(data: ByteArray): Int

    fun getPresetRequest(): ByteArray

    /**
     * A null result means no preset could be taken from the reply.
     */
    fun getPresetResponse(data: ByteArray): MimiPreset?
}
