/*
 * Holds the setup state that the device setup reducer replaces with a changed copy on each action,
 * and the defaults give a fresh setup that a reset returns to.
 */
package com.mitedex.connect.domain.state.devicesetup

import android.bluetooth.BluetoothDevice
import com.mitedex.connect.domain.models.DeviceRoutingType
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.domain.store.OSStateType

/**
 * While productUnderSetup is null, the reducer drops variant and name changes, since it updates
 * them through a null-safe copy.
 */
data class DeviceSetupState(
    val bluetoothDevice: BluetoothDevice? = null,
    val availableDeviceList: List<MitedexProduct> = emptyList(),
    val hasRegistered: Boolean = false,
    val firmwareLoadState: FirmwareVersionState = FirmwareVersionState.Idle,
    val firmwareUpdateCandidateList: List<MitedexProduct> = emptyList(),
    val deviceConnectionState: SetupConnectionState = SetupConnectionState.Idle,
    val musicStreamPromptStatus: MusicStreamingPromptStatus = MusicStreamingPromptStatus.Idle,
    //Product that the user is setting up
    val productUnderSetup: MitedexProduct? = null,
    val shouldForceUpdate: Boolean = false,
    val routingType: DeviceRoutingType = DeviceRoutingType.FROM_SMART_SCAN_SETUP,
    val forceUpdate: Boolean = false,
) : OSStateType
