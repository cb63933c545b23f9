/*
 * Declares how remote-state commands are built and their replies read. Setting the state has two
 * forms: one names a connection, and one uses a default command.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.utils.Utils

interface IRemoteStateProvider : IProvider {

    fun getRemoteStateResponse(bytes: ByteArray): Utils.State

    fun setRemoteStateRequest(connection: Utils.Connection, state: Utils.State): ByteArray

    fun setRemoteStateRequest(state: Utils.State): ByteArray

    fun getRemoteStateRequest(): ByteArray

    fun setRemoteStateResponse(bytes: ByteArray): Boolean
}
