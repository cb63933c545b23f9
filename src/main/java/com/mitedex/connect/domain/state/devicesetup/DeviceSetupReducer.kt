package com.mitedex.connect.domain.state.devicesetup

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.devicename.DeviceNameActions
import com.mitedex.connect.domain.state.devicename.DeviceNameStatus
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.domain.store.OSAction

fun deviceSetupReducer(action: OSAction, state: DeviceSetupState): DeviceSetupState = when (action) {
    is DeviceSetupActions.ResetInternal -> DeviceSetupState()
    is DeviceSetupActions.ForcedUpdateStatusChange -> state.copy(shouldForceUpdate = action.forceUpdate)
    is DeviceSetupActions.MitedexProductChange -> state.copy(
        productUnderSetup = action.product,
    )
    is DeviceSetupActions.FoundProductChanged -> state.copy(
        availableDeviceList = updateDeviceList(state.availableDeviceList, action.device),
    )
    is DeviceSetupActions.ResetScanState -> state.copy(
        bluetoothDevice = null,
        availableDeviceList = emptyList(),
    )
    is DeviceSetupActions.HasRegistered -> state.copy(
        hasRegistered = true,
    )
    is DeviceSetupActions.FirmwareVersionStateChanged -> state.copy(
        firmwareLoadState = action.state,
    )
    is DeviceSetupActions.ConnectionStateChanged -> state.copy(
        deviceConnectionState = action.state,
    )
    is DeviceSetupActions.SetDeviceForOnboarding -> {
        val updatedDevice = buildUpOnboardDevice(action.device)

        state.copy(productUnderSetup = updatedDevice)
    }
    is DeviceSetupActions.ProductModelVariantChange -> state.copy(
        productUnderSetup = state.productUnderSetup?.copy(
            productVariant = action.variant,
        ),
    )
    is DeviceSetupActions.DeviceRoutingTypeChanged -> state.copy(
        routingType = action.routingType,
    )
    is DeviceSetupActions.HasForcedUpdate -> state.copy(
        forceUpdate = true,
    )
    is DeviceSetupActions.MusicStreamPromptStatusChanged -> state.copy(
        musicStreamPromptStatus = action.status,
    )
    is DeviceNameActions.NameStatusChanged -> {
        when (action.status) {
            is DeviceNameStatus.Updated -> {
                val name = action.status.name
                // A rename is ignored while no product is under setup.
                state.copy(productUnderSetup = state.productUnderSetup?.copy(label = name))
            }
            else -> state
        }
    }
    else -> state
}

/**
 * Sets the device's onboarding candidates: the device itself and, if it has any,
 * its first partner candidate, both without partner candidates of their own
 */
fun buildUpOnboardDevice(device: MitedexProduct): MitedexProduct {
    val list = mutableListOf<MitedexProduct>()
    // Candidates are cleared of partner lists so the candidates list is never nested.
    val primaryCandidate = device.copy(partnerCandidates = emptyList())
    list.add(primaryCandidate)

    if (device.partnerCandidates.isNotEmpty()) {
        // Only the first partner candidate is used; any further ones are dropped.
        val partnerCandidate = device.partnerCandidates[0].copy(partnerCandidates = emptyList())
        list.add(partnerCandidate)
    }

    return device.copy(
        peripherals = list,
    )
}

/**
 * Sets the version on the MitedexProduct at the given index and puts that updated product
 * in place of the entry at that index
 */
fun updateListWithVersion(
    firmwareUpdateCandidateList: List<MitedexProduct>,
    index: Int,
    version: SemVer,
): List<MitedexProduct> {
    val toUpdate = firmwareUpdateCandidateList[index].copy(currentFirmwareVersion = version)
    // For example, versions [1.0, 2.0, 1.0] with index 0 and version 2.0 give [A', B, C], where
    // A' is entry 0 at 2.0.
    return firmwareUpdateCandidateList.mapIndexed { i, it -> if (i == index) toUpdate else it }
}

/**
 * Appends the device if its address is not in the list yet; otherwise the listed devices
 * are checked for partner candidacy with it
 */
fun updateDeviceList(devices: List<MitedexProduct>, device: MitedexProduct): List<MitedexProduct> {
    // A repeated address is never appended again; the device is offered as a partner to each
    // listed entry instead.
    return if (devices.any { it.address == device.address }) {
        checkForPartnerCandidacy(devices, device)
    } else {
        devices + device
    }
}

fun checkForPartnerCandidacy(devices: List<MitedexProduct>, device: MitedexProduct): List<MitedexProduct> {
    return devices.map { existingDevice -> updateCandidate(existingDevice, device) }
}

/**
 * Adds the device to the existing device's partner candidates when their base names match
 * and their label suffixes differ
 */
fun updateCandidate(existingDevice: MitedexProduct, device: MitedexProduct): MitedexProduct {
    // For T5 labels "AB12" and "AB34", the base is "AB" and the suffixes differ, so they pair. If
    // neither device is a T5, equal base names mean equal labels, so they never pair.
    return if (baseName(existingDevice) == baseName(device) && suffix(existingDevice.label) != suffix(device.label)) {
        val newPartner = device
        val newPartners = existingDevice.partnerCandidates + newPartner
        existingDevice.copy(partnerCandidates = newPartners)
    } else {
        existingDevice
    }
}

/**
 * The result keeps the list's size and order.
 */
fun <T> List<T>.replace(newValue: T, block: (T) -> Boolean): List<T> {
    return map { if (block(it)) newValue else it }
}

/**
 * For T5 True Wireless devices the label without its last two characters, otherwise the full label
 */
fun baseName(device: MitedexProduct): String {
    return when {
        device.template == t5TrueWirelessDeviceTemplate -> {
            // With fewer than two characters, base and suffix are both the whole label, so two
            // such equal labels never pair.
            if (device.label.length >= 2) device.label.substring(0, device.label.length - 2) else device.label
        }
        else -> device.label
    }
}

/**
 * The last two characters of the name, or the whole name if it is shorter
 */
fun suffix(name: String): String {
    return if (name.length >= 2) name.substring(name.length - 2) else name
}
