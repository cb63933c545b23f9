/*
 * Builds one firmware (OTA) or software (MCU) row for a product in the device update list, or
 * returns null when no row should be shown. It looks up the matching update entry in the firmware
 * state. When that entry exists, it drives both the displayed version and the status icon.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.UpdateType
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.ui.adapters.ListItemAdapter
import kotlin.jvm.internal.Lambda

internal class RenderEntryLambda(
    private val thisWith: DeviceFirmwareState,
    private val thisWithInlined: AppState,
    private val fragment: DeviceFirmwareFragmentFives,
    private val stateInlined: AppState
) : Lambda<ListItemAdapter.Entry?>(2), Function2<MitedexProduct, UpdateType, ListItemAdapter.Entry?> {
    override fun invoke(peripheral: MitedexProduct, type: UpdateType): ListItemAdapter.Entry? {
        // Products whose template does not manage this update type get no row; any other type is
        // dropped by the when branches below.
        if (type == UpdateType.OTA && !peripheral.template.isFirmwareUpdateManaged) return null
        if (type == UpdateType.MCU && !peripheral.template.isSoftwareUpdateManaged) return null

        // findLast means that when several items match the same address and type, the last one in
        // updateItems wins.
        val update = thisWith.updateItems.findLast {
            it.updateCandidate.address == peripheral.address && it.updateType == type
        }

        val title = when (type) {
            UpdateType.OTA -> fragment.getString(R.string.firmware_version) + " " + fragment.getPositionName(peripheral.position)
            UpdateType.MCU -> fragment.getString(R.string.software_version) + " " + fragment.getPositionName(peripheral.position)
            else -> return null
        }

        val version = when (type) {
            // Prefers the candidate's version and falls back to the peripheral's, so with no
            // matching update a peripheral at 2.1 shows "v2.1".
            UpdateType.OTA -> "v${update?.updateCandidate?.currentFirmwareVersion ?: peripheral.currentFirmwareVersion}"
            UpdateType.MCU -> "v${update?.updateCandidate?.currentSoftwareVersion ?: peripheral.currentSoftwareVersion}"
            else -> return null
        }

        // Only a found update that is not current shows the warning icon and the available text; a
        // missing update counts as up to date.
        val icon = if (update != null && !update.isCurrent) {
            R.drawable.ic_error_outline_24px
        } else {
            R.drawable.ic_check_circle
        }

        val contentDescription = fragment.getString(
            if (update != null && !update.isCurrent) {
                R.string.firmware_update_available
            } else {
                R.string.firmware_update_up_to_date
            }
        )

        return ListItemAdapter.Entry.Item(
            R.drawable.device_setting_firmware,
            title,
            version,
            icon,
            disclosureVisible = false,
            secondaryIconContentDescription = contentDescription
        )
    }
}
