/*
 * Turns a store action into the next DeviceState by returning a changed copy made with copy(). It
 * handles hydration, device selection and the device list, battery and connection changes, the
 * update and EQ flags, the factory-reset modal and renames. Any action that matches no case falls
 * through, and the incoming state comes back unchanged.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.state.devicename.DeviceNameActions
import com.mitedex.connect.domain.state.devicename.DeviceNameStatus
import com.milania.oskit.domain.store.OSAction

fun deviceReducer(action: OSAction, state: DeviceState): DeviceState {
    var newState = state

    when (action) {
        is DeviceActions.HydrationChanged -> {
            // Hydration replaces the current device and the device list from the restored state
            // and marks hydration done. Battery, connection and the other flags keep their present
            // values.
            newState = state.copy(
                hasHydrated = true,
                currentDevice = action.state.currentDevice,
                userDevices = action.state.userDevices,
            )
        }

        is DeviceActions.SetDemoDevices -> {
            newState = state.copy(
                userDevices = action.devices,
            )
        }

        is DeviceActions.CurrentDeviceChanged -> {
            // The serial number decides whether this is a switch. Current serial A and new serial
            // B gives true, which resets the update flag, battery level and loaded flag and moves
            // to Connecting. The same serial A keeps those values and only swaps the device
            // object.
            val newDevice = action.newDevice.serialNumber != state.currentDevice?.serialNumber
            newState = state.copy(
                currentDevice = action.newDevice,
                hasUpdateAvailable = if (newDevice) false else state.hasUpdateAvailable,
                batteryLevel = if (newDevice) 0.0f else state.batteryLevel,
                connectionState = if (newDevice) MitedexConnectionState.Connecting else state.connectionState,
                hasLoadedDeviceData = if (newDevice) false else state.hasLoadedDeviceData,
                userDevices = state.userDevices.map {
                    // Only an existing entry with the same serial is replaced, so a device that is
                    // not already in the list is not appended.
                    if (it.serialNumber == action.newDevice.serialNumber) action.newDevice else it
                },
            )
        }

        is DeviceActions.UserDevicesChanged -> {
            newState = state.copy(userDevices = action.devices)
        }

        is DeviceActions.BatteryLevelsChanged -> {
            // Returns directly instead of assigning newState, with the same outcome. Levels are
            // multiplied by 0.01, so 80 becomes 0.8f, and a missing battery gives 0f.
            return state.copy(
                batteryPrimary = (action.batteries.firstOrNull {
                    // Primary takes whichever NONE- or LEFT-positioned battery comes first.
                    it.position == MitedexDevicePosition.NONE || it.position == MitedexDevicePosition.LEFT
                }?.level?.toFloat() ?: 0f) * 0.01f,
                batteryRight = (action.batteries.firstOrNull {
                    it.position == MitedexDevicePosition.RIGHT
                }?.level?.toFloat() ?: 0f) * 0.01f,
            )
        }

        is DeviceActions.ConnectionStateChanged -> {
            newState = state.copy(
                connectionState = action.connectionState,
                hasLoadedDeviceData = when (action.connectionState) {
                    // Connected marks device data as loaded and Disconnected clears it. Any other
                    // state, such as Connecting, leaves the flag as it was.
                    MitedexConnectionState.Connected -> true
                    MitedexConnectionState.Disconnected -> false
                    else -> state.hasLoadedDeviceData
                },
            )
        }

        is DeviceActions.EqIsInitialized -> newState = state.copy(eqInitialized = true)

        is DeviceActions.UpdateAvailableHasChanged -> {
            newState = state.copy(hasUpdateAvailable = action.updateAvailable)
        }

        is DeviceNameActions.NameStatusChanged -> {
            newState = when (val status = action.status) {
                is DeviceNameStatus.Updated -> {
                    state.copy(
                        currentDevice = if (state.currentDevice?.serialNumber == status.deviceSerial) {
                            state.currentDevice!!.copy(label = status.name)
                        } else {
                            state.currentDevice
                        },
                        userDevices = state.userDevices.map {
                            if (it.serialNumber == status.deviceSerial) {
                                it.copy(label = status.name)
                            } else {
                                it
                            }
                        },
                    )
                }
                else -> state
            }
        }

        is DeviceActions.ShowFactoryResetCompleteModal -> {
            newState = state.copy(showFactoryResetCompleteModal = action.showComplete)
        }
    }

    return newState
}
