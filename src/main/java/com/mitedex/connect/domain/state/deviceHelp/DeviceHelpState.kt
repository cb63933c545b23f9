/*
 * Permission grant flags keyed by name, plus Bluetooth status; they start as an empty map and
 * false.
 */
package com.mitedex.connect.domain.state.deviceHelp

data class DeviceHelpState(
    val permissions: Map<String,Boolean> = mapOf(),
    val bluetoothEnabled: Boolean = false,
)
