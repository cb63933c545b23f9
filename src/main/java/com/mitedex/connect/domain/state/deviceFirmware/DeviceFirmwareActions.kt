/*
 * Defines the actions for the device firmware update flow: objects for argument-free commands, and
 * data classes for commands or state changes that carry a payload. Each type implements OSAction,
 * so other code can dispatch it.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.models.UpdateListItem
import com.mitedex.connect.domain.repositories.NewFirmware
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.utils.Outcome
import java.io.File

/**
 * The nested types implement OSAction, not this sealed class, so this class only groups their
 * names.
 */
sealed class DeviceFirmwareActions() {
    object CheckForFirmwareUpdates : OSAction
    object FetchFirmware : OSAction
    /**
     * Carries the firmware File that the DFU step should use.
     */
    data class BeginDfu(val firmwareFile: File) : OSAction
    /**
     * The product is nullable, so the action can be sent without a product.
     */
    data class EnableAutoIncrementUpdate(val deviceForUpdate: MitedexProduct?) : OSAction
    object AbortDfu : OSAction
    object AbortDfuFromOnPause : OSAction
    object UnbondDevice : OSAction
    object CompleteDfuProcess : OSAction
    object VerifySoftwareUpdate : OSAction
    object FetchRegistration : OSAction
    object SendSoftwareUpdateRequest : OSAction
    object UpdateDisconnected : OSAction
    /**
     * Two actions that each carry a String called completed, with no other fields.
     */
    data class UpdateComplete(val completed: String) : OSAction
    data class SetUpdateComplete(val completed: String) : OSAction
    object Reset : OSAction
    object ResetUpdateIndex : OSAction
    object SetInitializingState : OSAction
    object ShowInstructionModal : OSAction
    data class DeviceForUpdatePeripheralIndexChanged(val index: Int) : OSAction
    object SendingEmailInProgress : OSAction
    object ResetSoftwareInstructionState : OSAction

    /**
     * Wraps the request result in Outcome<Unit>, so success carries no value.
     */
    data class SoftwareUpdateRequestStatusChanged(val status: Outcome<Unit>) : OSAction
    data class SoftwareValidationComplete(val valid: Boolean) : OSAction
    data class UpdateAvailableChanged(val updateAvailable: Boolean) : OSAction
    data class IsInSetupChanged(val isInSetup: Boolean) : OSAction
    data class UpdateItemListChanged(val updateItemList: List<UpdateListItem>) : OSAction
    data class DeviceForUpdateChanged(val deviceForUpdate: MitedexProduct) : OSAction
    data class ProductDfuStatusChanged(val status: ProductDfuStatus) : OSAction
    /**
     * Null is allowed here, and in the software variant below.
     */
    data class AvailableFirmwareChanged(val firmware: NewFirmware?) : OSAction
    data class AvailableSoftwareChanged(val software: NewFirmware?) : OSAction
    data class RegistrationEmailChanged(val email: String) : OSAction
    /**
     * With no status given, the default is PeripheralDfuStatus.Idle.
     */
    data class PeripheralDfuStatusChanged(val status: PeripheralDfuStatus = PeripheralDfuStatus.Idle) : OSAction
}
