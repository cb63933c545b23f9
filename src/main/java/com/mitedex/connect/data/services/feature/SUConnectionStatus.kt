/*
 * Connection states, each carrying a fixed string in its value property.
 */
package com.mitedex.connect.data.services.feature

internal enum class SUConnectionStatus(val value: String) {
    Connecting("connecting"),
    Connected("connected"),
    Disconnected("disconnected"),
    InvalidPassword("password_not_correct");
}
