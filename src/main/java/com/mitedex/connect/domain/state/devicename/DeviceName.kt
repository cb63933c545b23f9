/*
 * Keeps the device-name state and runs the device calls behind it. deviceNameReducer builds the
 * next DeviceNameState from each action. deviceNameEffectsReducer turns FetchName and SaveName
 * into suspended calls on the peripheral service of the product under setup, or else the current
 * device. Each call reports back only by dispatching NameStatusChanged, and an Updated status is
 * answered with a further NameStatusChanged carrying Idle.
 */
package com.mitedex.connect.domain.state.devicename

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.utils.Outcome

/**
 * The first matching branch wins; any other action returns the state unchanged.
 */
fun deviceNameReducer(action: OSAction, state: DeviceNameState): DeviceNameState {
    return when {
        // A device switch or either reset drops the name and status back to the defaults.
        action is DeviceActions.UserInitiatedCurrentDeviceChanged ||
        action is DeviceNameActions.Reset || action is DeviceSetupActions.Reset -> DeviceNameState()

        // Validity only checks for emptiness, so "" gives false while " " gives true.
        action is DeviceNameActions.NameTextChanged -> state.copy(
            deviceName = action.name,
            hasValidName = action.name.isNotEmpty()
        )

        // Only Updated carries a name; Busy, Idle and the error statuses keep whatever deviceName
        // already holds.
        action is DeviceNameActions.NameStatusChanged -> state.copy(
            deviceName = if (action.status is DeviceNameStatus.Updated) action.status.name else state.deviceName,
            status = action.status
        )

        action is DeviceNameActions.FetchName -> state.copy(status = DeviceNameStatus.Busy)

        // The name being saved is not copied into deviceName here; it arrives with the later
        // Updated status.
        action is DeviceNameActions.SaveName -> state.copy(status = DeviceNameStatus.Busy)
        else -> state
    }
}

fun deviceNameEffectsReducer(action: OSAction, state: AppState): Effect {
    return when {
        action is DeviceNameActions.FetchName -> {
            handleFetchName(state)
        }
        action is DeviceNameActions.SaveName -> {
            handleSaveName(state, action.name)
        }
        action is DeviceNameActions.NameStatusChanged -> {
            handleNameStatusChanged(action)
        }
        else -> EOE
    }
}

/**
 * Returns EOE without running the block when there is neither a product under setup nor a current
 * device.
 */
private fun withPeripheralService(state: AppState, block: suspend (product: MitedexProduct, peripheralService: MitedexPeripheralService) -> Effect): Effect {
    // The product being set up takes precedence over the current device
    val device = state.setup.productUnderSetup ?: state.devices.currentDevice ?: return EOE

    return runEffect { block(device, device.peripheralService) }
}

private fun handleFetchName(state: AppState): Effect {
    return withPeripheralService(state) { device, peripheralService ->
        when (val outcome = peripheralService.getName()) {
            is Outcome.Ok -> dispatchEffect(
                DeviceNameActions.NameStatusChanged(
                    DeviceNameStatus.Updated(
                        deviceSerial = device.serialNumber,
                        name = outcome.value,
                        fromFetch = true
                    )
                )
            )
            else -> {
                dispatchEffect(DeviceNameActions.NameStatusChanged(DeviceNameStatus.ErrorFetching))
            }
        }
    }
}

/**
 * The setName result value is ignored, so on success Updated reports the requested name rather
 * than one read back from the device.
 */
private fun handleSaveName(state: AppState, deviceName: String): Effect {
    return withPeripheralService(state) { device, peripheralService ->
        when (peripheralService.setName(deviceName)) {
            is Outcome.Ok -> dispatchEffect(
                DeviceNameActions.NameStatusChanged(
                    DeviceNameStatus.Updated(
                        deviceSerial = device.serialNumber,
                        name = deviceName,
                        fromFetch = false
                    )
                )
            )
            else -> {
                dispatchEffect(DeviceNameActions.NameStatusChanged(DeviceNameStatus.ErrorSaving))
            }
        }
    }
}

/**
 * Answering Updated with Idle makes the status go Busy, Updated, Idle while deviceName keeps the
 * Updated name; the Idle action matches no branch, so this cannot loop.
 */
private fun handleNameStatusChanged(action: DeviceNameActions.NameStatusChanged): Effect {
    return when {
        action.status is DeviceNameStatus.Updated -> {
            return dispatchEffect(DeviceNameActions.NameStatusChanged(DeviceNameStatus.Idle))
        }
        else -> EOE
    }
}
