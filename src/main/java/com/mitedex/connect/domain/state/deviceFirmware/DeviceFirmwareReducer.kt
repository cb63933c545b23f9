package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.utils.Outcome

/**
 * Pure reducer: each branch returns a copy with only the listed fields changed, and any other
 * action returns the same state unchanged. Reset alone rebuilds the defaults, while
 * SetInitializingState keeps firmware lists, selected device and email draft but sets both DFU
 * statuses to Idle, the peripheral index to 0, clears the sending flag and stores
 * Outcome.Error(Unit) as the request status. AbortDfu moves the product status to Loaded rather
 * than Idle. BeginDfu also hides the instruction modal. SoftwareValidationComplete always marks
 * validation done and copies action.valid into deviceSoftwareIsValid, so a false result
 * clears that flag.
 */
fun deviceFirmwareReducer(action: OSAction, state: DeviceFirmwareState): DeviceFirmwareState =
    when (action) {
        is DeviceFirmwareActions.CheckForFirmwareUpdates -> state.copy(
            productDfuStatus = ProductDfuStatus.FetchingFirmwareList,
        )
        is DeviceFirmwareActions.FetchFirmware -> state.copy(
            productDfuStatus = ProductDfuStatus.FetchingFirmwareFile,
        )
        is DeviceFirmwareActions.BeginDfu -> state.copy(
            productDfuStatus = ProductDfuStatus.Updating,
            showInstructionModal = false,
        )
        is DeviceFirmwareActions.AbortDfu -> state.copy(
            productDfuStatus = ProductDfuStatus.Loaded,
            peripheralDfuStatus = PeripheralDfuStatus.Idle,
        )
        is DeviceFirmwareActions.ResetSoftwareInstructionState -> state.copy(
            deviceSoftwareIsValid = false,
            softwareValidationComplete = false,
            showSoftwareVerifying = false,
        )
        is DeviceFirmwareActions.EnableAutoIncrementUpdate -> state.copy(
            automatedUpdateEnabled = true,
            deviceForUpdate = action.deviceForUpdate,
        )
        is DeviceFirmwareActions.VerifySoftwareUpdate -> state.copy(
            showSoftwareVerifying = true,
        )
        is DeviceFirmwareActions.Reset -> DeviceFirmwareState()
        is DeviceFirmwareActions.ResetUpdateIndex -> state.copy(indexOfDeviceToUpdate = 0)
        is DeviceFirmwareActions.IsInSetupChanged -> state.copy(isInSetup = action.isInSetup)
        is DeviceFirmwareActions.DeviceForUpdateChanged -> state.copy(deviceForUpdate = action.deviceForUpdate)
        is DeviceFirmwareActions.UpdateItemListChanged -> state.copy(updateItems = action.updateItemList)
        is DeviceFirmwareActions.AvailableFirmwareChanged -> state.copy(availableFirmware = action.firmware)
        is DeviceFirmwareActions.AvailableSoftwareChanged -> state.copy(availableSoftware = action.software)
        is DeviceFirmwareActions.ProductDfuStatusChanged -> state.copy(productDfuStatus = action.status)
        is DeviceFirmwareActions.SetUpdateComplete -> state.copy(updateComplete = action.completed)
        is DeviceFirmwareActions.SetInitializingState -> state.copy(
            productDfuStatus = ProductDfuStatus.Idle,
            peripheralDfuStatus = PeripheralDfuStatus.Idle,
            indexOfDeviceToUpdate = 0,
            sendingSoftwareUpdateEmail = false,
            softwareUpdateRequestStatus = Outcome.Error(Unit),
        )
        is DeviceFirmwareActions.PeripheralDfuStatusChanged -> state.copy(peripheralDfuStatus = action.status)
        is DeviceFirmwareActions.DeviceForUpdatePeripheralIndexChanged -> state.copy(indexOfDeviceToUpdate = action.index)
        is DeviceFirmwareActions.ShowInstructionModal -> state.copy(showInstructionModal = true)
        is DeviceFirmwareActions.RegistrationEmailChanged -> state.copy(emailAddressForSoftwareUpdate = action.email)
        is DeviceFirmwareActions.SendingEmailInProgress -> state.copy(sendingSoftwareUpdateEmail = true)
        is DeviceFirmwareActions.SoftwareUpdateRequestStatusChanged -> state.copy(softwareUpdateRequestStatus = action.status)
        is DeviceFirmwareActions.SoftwareValidationComplete -> state.copy(
            deviceSoftwareIsValid = action.valid,
            softwareValidationComplete = true,
        )
        else -> state
    }
