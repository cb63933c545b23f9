/*
 * Enum of setup connection phases, including three separate error values.
 */
package com.mitedex.connect.domain.state.devicesetup

enum class SetupConnectionState {
    Idle,
    Searching,
    Connecting,
    LoadingData,
    Connected,
    Error,
    Error_READ_CHARS,
    Error_READ_CHARS_ONBOARD
}
