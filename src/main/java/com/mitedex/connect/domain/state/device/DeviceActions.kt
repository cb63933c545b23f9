/*
 * Defines the device-related actions for the OSAction store: data-class notifications carrying new
 * device state, battery levels, connection state or product lists, and argument-free object
 * commands for connecting, hydrating, ANC subscription and factory reset. Each action implements
 * OSAction directly.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.domain.store.OSAction

/**
 * The sealed modifier and private constructor leave this class only as a grouping scope; none of
 * the nested actions extends it.
 */
sealed class DeviceActions private constructor() {
    /**
     * Carries a complete DeviceState.
     */
    data class HydrationChanged(val state: DeviceState) : OSAction
    data class BatteryLevelsChanged(val batteries: List<MitedexDeviceBattery>) : OSAction
    data class ConnectionStateChanged(val connectionState: MitedexConnectionState) : OSAction
    data class UserDevicesChanged(val devices: List<MitedexProduct>) : OSAction
    data class SetDemoDevices(val devices: List<MitedexProduct>) : OSAction
    data class UpdateAvailableHasChanged(val updateAvailable: Boolean) : OSAction

    data class AddUserDevice(val device: MitedexProduct) : OSAction
    data class RemoveUserDevice(val device: MitedexProduct) : OSAction

    /**
     * Payload-free actions are singleton objects, so every dispatch reuses the same instance.
     */
    object ConnectToCurrentDevice : OSAction
    object Hydrate : OSAction
    object Battery : OSAction
    /**
     * With the default, CheckForUpdates() equals CheckForUpdates(false) under data-class equality.
     */
    data class CheckForUpdates(val forcedUpdate: Boolean = false) : OSAction

    /**
     * Indicates that a new current device has been selected, together with the previous one, if any.
     */
    data class CurrentDeviceChanged(
        val newDevice: MitedexProduct,
        val oldDevice: MitedexProduct?,
    ) : OSAction

    /**
     * Indicates that the current device has been changed via a user action.
     */
    data class UserInitiatedCurrentDeviceChanged(val device: MitedexProduct) : OSAction

    object SubscribeToAnc : OSAction
    object CloseAncSubscription : OSAction
    object EqIsInitialized : OSAction
    object FactoryReset : OSAction
    data class ShowFactoryResetCompleteModal(val showComplete: Boolean) : OSAction
}
