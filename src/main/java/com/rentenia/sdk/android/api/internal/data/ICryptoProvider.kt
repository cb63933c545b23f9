/*
 * Pairs each encryption request builder with a parser for the device's reply bytes.
 */
package com.rentenia.sdk.android.api.internal.data

interface ICryptoProvider: IProvider {

    fun isCryptoEnabledRequest(): ByteArray

    fun isCryptoEnabledResponse(data: ByteArray): Boolean

    fun setCryptoStatusRequest(isActive: Boolean): ByteArray

    fun setCryptoEnabledResponse(data: ByteArray): Boolean

}
