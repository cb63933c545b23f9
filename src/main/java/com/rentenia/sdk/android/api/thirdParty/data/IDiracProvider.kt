package com.rentenia.sdk.android.api.thirdParty.data

import com.rentenia.sdk.android.api.internal.data.IProvider
import com.rentenia.sdk.android.utils.Utils

/**
 * Builds AT command bytes for the Dirac 3D setting and parses the device replies; each request has
 * a matching response parser.
 */
interface IDiracProvider : IProvider {
    /**
     * Returns data of setting Dirac status command
     * @return [ByteArray] AT command
     */
    fun set3DStatusRequest(status: Utils.State): ByteArray

    /**
     * Returns response of setting Dirac status command
     * @return [Boolean]
     */
    fun set3DStatusResponse(data: ByteArray): Boolean

    /**
     * Returns data of getting Dirac status command
     * @return [ByteArray] AT command
     */
    fun get3DStatusRequest(): ByteArray


    /**
     * Returns response of getting Dirac status command
     * @return [Utils.State]
     */
    fun get3DStatusResponse(data: ByteArray): Utils.State
}
