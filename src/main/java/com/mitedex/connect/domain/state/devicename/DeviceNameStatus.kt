/*
 * Fetch or save progress; Updated records the device serial, the new name and whether a fetch
 * produced it.
 */
package com.mitedex.connect.domain.state.devicename

sealed class DeviceNameStatus {
    object Idle: DeviceNameStatus()
    object Busy: DeviceNameStatus()
    object ErrorFetching: DeviceNameStatus()
    object ErrorSaving: DeviceNameStatus()
    data class Updated(val deviceSerial: String, val name: String, val fromFetch: Boolean): DeviceNameStatus()
}
