/*
 * Declares request builders and reply parsers for language, device time, factory reset and PDL
 * reset. Requests are returned as bytes, and replies are parsed into strings, a DeviceLanguage
 * model or a success flag.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.api.model.DeviceLanguage
import com.rentenia.sdk.android.utils.Utils

interface ISystemProvider : IProvider {

    fun getLanguageRequest(): ByteArray

    fun getLanguageResponse(bytes: ByteArray): String

    /**
     * The language can be read two ways: as a plain string here, or as a DeviceLanguage model.
     */
    fun getDeviceLanguageRequest(): ByteArray

    fun getDeviceLanguageResponse(bytes: ByteArray): DeviceLanguage

    fun setLanguageRequest(value: String): ByteArray

    fun setLanguageResponse(bytes: ByteArray): Boolean

    fun getTimeRequest(): ByteArray

    fun getTimeResponse(response: ByteArray): String

    fun setTimeRequest(time: String): ByteArray

    fun setTimeResponse(response: ByteArray): Boolean

    fun factoryResetRequest(): ByteArray

    /**
     * There are two factory reset request forms, and both share the single parser
     * factoryResetResponse.
     */
    fun factoryResetTileRequest(): ByteArray

    fun factoryResetResponse(bytes: ByteArray): Boolean

    fun resetPdlRequest(connectionType: Utils.ConnectionType): ByteArray

    fun resetPdlResponse(bytes: ByteArray): Boolean
}
