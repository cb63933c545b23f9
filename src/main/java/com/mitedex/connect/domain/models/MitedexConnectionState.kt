/*
 * Four connection states, including the in-between Connecting and Disconnecting phases.
 */
package com.mitedex.connect.domain.models

enum class MitedexConnectionState {
    Disconnecting,
    Disconnected,
    Connecting,
    Connected
}
