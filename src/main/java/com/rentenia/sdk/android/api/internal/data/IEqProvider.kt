/*
 * Declares get and set for the automatic EQ on/off state, carried as Utils.State, with a Boolean
 * reply for set.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.utils.Utils

internal interface IEqProvider : IProvider {
    fun getAutomaticEQStateRequest(): ByteArray
    fun getAutomaticEQStateResponse(bytes: ByteArray): Utils.State
    fun setAutomaticEQStateRequest(state: Utils.State): ByteArray
    fun setAutomaticEQStateResponse(bytes: ByteArray): Boolean
}
