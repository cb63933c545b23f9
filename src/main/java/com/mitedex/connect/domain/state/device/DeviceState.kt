/*
 * Holds the device slice of store state, which deviceReducer replaces by copying. The defaults
 * describe an unhydrated, disconnected state with no devices.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.domain.store.OSStateType

/**
 * The reducer stores batteryPrimary and batteryRight as 0.01-scaled levels, while it only ever
 * resets batteryLevel to 0.
 */
data class DeviceState(
    val hasHydrated: Boolean = false,
    val hasLoadedDeviceData: Boolean = false,
    var currentDevice: MitedexProduct? = null,
    val userDevices: List<MitedexProduct> = listOf(),
    val hasUpdateAvailable: Boolean = false,
    val batteryLevel: Float = 0f,
    var batteryPrimary: Float = 0f,
    val batteryRight: Float = 0f,
    var connectionState: MitedexConnectionState = MitedexConnectionState.Disconnected,
    val eqInitialized: Boolean = false,
    val showFactoryResetCompleteModal: Boolean = false,
) : OSStateType
