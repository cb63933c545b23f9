/*
 * Turns one device and one update type into a list row that shows the installed version and
 * whether an update is pending. It returns null when the device's template does not manage that
 * type, or when the type is neither OTA nor MCU. The version and status come from the last
 * matching item in the firmware state's update list. When no item matches, the row falls back to
 * the device's own version and shows it as up to date.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.UpdateListItem
import com.mitedex.connect.domain.models.UpdateType
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.ui.adapters.ListItemAdapter
import kotlin.jvm.functions.Function2

class FirmwareEntryBuilder(
        private val firmwareState: DeviceFirmwareState,
        private val withAppState: AppState,
        private val fragment: DeviceFirmwareFragment,
        private val appState: AppState
): Function2<MitedexProduct, UpdateType, ListItemAdapter.Entry?> {

    override fun invoke(peripheral: MitedexProduct, type: UpdateType): ListItemAdapter.Entry? {
        // Only create an entry when the device's template manages this update type
        if (type == UpdateType.OTA && !peripheral.template.isFirmwareUpdateManaged) return null
        if (type == UpdateType.MCU && !peripheral.template.isSoftwareUpdateManaged) return null

        // Last update item matching this device and update type
        val updateItem = firmwareState.updateItems.findLast { updateItem: UpdateListItem ->
            return@findLast updateItem.updateCandidate.address == peripheral.address
                    && updateItem.updateType == type
        }

        // The else branches return null for any other update type, so only OTA and MCU rows are
        // built. The label is the version string resource, then a space, then the name of the
        // device's position.
        val label = when (type) {
            UpdateType.OTA -> fragment.getString(R.string.firmware_version) + " " + fragment.getPositionName(peripheral.position)
            UpdateType.MCU -> fragment.getString(R.string.software_version) + " " + fragment.getPositionName(peripheral.position)
            else -> return null
        }

        val detail = when (type) {
            // Prefers the version on the last matching update candidate and falls back to the
            // device's own version; a candidate at 2.1 gives the text v2.1.
            UpdateType.OTA -> "v${updateItem?.updateCandidate?.currentFirmwareVersion ?: peripheral.currentFirmwareVersion}"
            UpdateType.MCU -> "v${updateItem?.updateCandidate?.currentSoftwareVersion ?: peripheral.currentSoftwareVersion}"
            else -> return null
        }

        // The icon and its content description follow one rule. Only a matching item that is not
        // current marks an update as available, and having no match counts as up to date.
        val icon = if (updateItem != null && !updateItem.isCurrent) {
            R.drawable.ic_error_outline_24px
        } else {
            R.drawable.ic_check_circle
        }
        val contentDescription = if (updateItem != null && !updateItem.isCurrent) {
            fragment.getString(R.string.firmware_update_available)
        } else {
            fragment.getString(R.string.firmware_update_up_to_date)
        }

        // The positional false compiles only because each named argument before it sits in its own
        // parameter position; reordering those named arguments would break the call.
        return ListItemAdapter.Entry.Item(
                iconResId = R.drawable.device_setting_firmware,
                title = label,
                value = detail,
                valueIcon = icon,
                false,
                secondaryIconContentDescription = contentDescription
        )
    }

}
