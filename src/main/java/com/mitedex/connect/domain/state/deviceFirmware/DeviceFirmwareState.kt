/*
 * Holds the state of a device update flow as one immutable value: the chosen device, available
 * firmware and software, product and peripheral update statuses, the email request's progress and
 * validation flags. Every field has a default, so a no-argument instance is the starting state.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.models.UpdateListItem
import com.mitedex.connect.domain.repositories.NewFirmware
import com.milania.oskit.domain.store.OSStateType
import com.milania.oskit.utils.Outcome

/**
 * By default the software update request starts as Outcome.Error(Unit) rather than a success, and
 * updateComplete is a plain string that starts at "NOT_STARTED".
 */
data class DeviceFirmwareState(
    val isInSetup: Boolean = false,
    val deviceForUpdate: MitedexProduct? = null,
    val updateItems: List<UpdateListItem> = emptyList(),
    val availableFirmware: NewFirmware? = null,
    val availableSoftware: NewFirmware? = null,
    val productDfuStatus: ProductDfuStatus = ProductDfuStatus.Idle,
    val peripheralDfuStatus: PeripheralDfuStatus = PeripheralDfuStatus.Idle,
    val showInstructionModal: Boolean = false,
    val indexOfDeviceToUpdate: Int = 0,
    val emailAddressForSoftwareUpdate: String = "",
    val sendingSoftwareUpdateEmail: Boolean = false,
    val softwareUpdateRequestStatus: Outcome<Unit> = Outcome.Error(Unit),
    val deviceSoftwareIsValid: Boolean = false,
    val softwareValidationComplete: Boolean = false,
    val showSoftwareVerifying: Boolean =false,
    val automatedUpdateEnabled: Boolean = false,
    val updateComplete: String = "NOT_STARTED"
): OSStateType
