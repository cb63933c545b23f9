/*
 * Builds the effect that connects the current device. The pre-connection steps yield the device to
 * use, which may differ from the one requested. That device is then connected and its data loaded.
 * Each failing step yields the same pair of effects: Disconnected, then UpdateComplete with an
 * empty string. On success, the loaded effects are dispatched, followed by Connected and then
 * UpdateComplete.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Outcome

/**
 * Runs the pre-connection steps, connects to the device and loads its data.
 * Any failure along the way ends in a disconnected state.
 */
private suspend fun handleConnectToCurrentDevice(
    peripheralService: MitedexPeripheralService,
    device: MitedexProduct,
) = runEffect {
    // The Ok value can be a different device from the one passed in. An Error stops here, before
    // any connect call.
    val connectedDevice = runPreConnectionStepsForDevice(peripheralService, device)

    // inner is the device used by every later step.
    val inner = when (connectedDevice) {
        is Outcome.Error -> {
            // This returns from the outer runEffect, so neither CurrentDeviceChanged nor connect
            // runs.
            return@runEffect sequenceEffect(
                dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected)),
                dispatchEffect(DeviceFirmwareActions.UpdateComplete(""))
            )
        }
        is Outcome.Ok -> {
            connectedDevice.value
        }
    }

    // listOfNotNull drops the CurrentDeviceChanged entry when inner equals device, leaving only
    // the connect effect. The list is spread with * into sequenceEffect.
    sequenceEffect(
        *listOfNotNull(
            if (inner != device) dispatchEffect(DeviceActions.CurrentDeviceChanged(inner, device)) else null,
            runEffect {
                // This connects the pre-connection result, the same device whose data is loaded.
                val ok = peripheralService.connect(inner)
                // A failed connect skips data loading entirely.
                if (ok is Outcome.Error) {
                    return@runEffect sequenceEffect(
                        dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected)),
                        dispatchEffect(DeviceFirmwareActions.UpdateComplete(""))
                    )
                }

                // On success, loadDeviceData supplies a list of effects to dispatch.
                when (val loaded = loadDeviceData(inner)) {
                    is Outcome.Ok -> {
                        // The loaded effects come before the Connected change. For example, two
                        // loaded effects give a sequence of four.
                        return@runEffect sequenceEffect(
                            *loaded.value.toTypedArray(),
                            dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Connected)),
                            dispatchEffect(DeviceFirmwareActions.UpdateComplete(""))
                        )
                    }
                    is Outcome.Error -> return@runEffect sequenceEffect(
                        dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected)),
                        dispatchEffect(DeviceFirmwareActions.UpdateComplete(""))
                    )
                }
            },
        ).toTypedArray()
    )
}
