/*
 * Enumerates the four connection phases; toString returns the lowercase label given to each
 * constant.
 */
package com.rentenia.sdk.android.devices

enum class ConnectionState(private val stringState: String, var status: Int = 0) {
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    DISCONNECTING("disconnecting"),
    CONNECTING("connecting");

    override fun toString(): String = stringState
}
