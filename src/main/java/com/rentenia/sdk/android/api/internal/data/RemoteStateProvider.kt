/*
 * Implements remote-state commands by filling ATCommand templates with lowercase enum names and
 * appending the terminator. Replies are read through handleResponse with a remote-state error
 * message.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.utils.Utils

internal class RemoteStateProvider : IRemoteStateProvider {

    override fun getRemoteStateResponse(bytes: ByteArray): Utils.State {
        return handleResponse(bytes, defaultValue = Utils.State.OFF, success = {
            when (it[0].contains("on,")) {
                true -> Utils.State.ON
                false -> Utils.State.OFF
            }
        }, error = "Cannot get remote state")
    }

    override fun setRemoteStateRequest(connection: Utils.Connection, state: Utils.State): ByteArray {
        // The state goes first and the connection second, each lowercased, for example ON becomes
        // "on".
        val data =
            ATCommand.SET_REMOTE_STATE.format(state.name.lowercase(), connection.name.lowercase())
        val resultString = addTermination(data)
        return resultString.toByteArray()
    }

    override fun setRemoteStateRequest(state: Utils.State): ByteArray {
        val data = ATCommand.SET_REMOTE_STATE_DEFAULT.format(state.name.lowercase())
        val resultString = addTermination(data)
        return resultString.toByteArray()
    }

    override fun getRemoteStateRequest(): ByteArray {
        val resultString = addTermination(ATCommand.GET_REMOTE_STATE)
        return resultString.toByteArray()
    }

    override fun setRemoteStateResponse(bytes: ByteArray): Boolean {
        // The success lambda runs only after the status line showed OK, and then isSuccess sees
        // "OK" and returns true. In practice the result is true on OK and false otherwise.
        return handleResponse(bytes, defaultValue = false, success = {
            isSuccess(bytes)
        }, error = "Cannot set remote state")
    }
}
