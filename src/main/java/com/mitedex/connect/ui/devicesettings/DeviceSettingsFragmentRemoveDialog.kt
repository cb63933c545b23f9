/*
 * Builds the remove-device confirmation on demand, so each invoke returns a new dialog, and the
 * positive button forwards the choice to the fragment's view model.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R

/**
 * Creates and returns the MaterialDialog instance that asks the user
 * to confirm removing the device
 */
internal class DeviceSettingsFragmentRemoveDialog(private val fragment: DeviceSettingsFragment) :
    () -> MaterialDialog
{
    override fun invoke(): MaterialDialog {
        // requireContext throws if the fragment is not attached, so invoke only while it is
        // attached.
        val context = fragment.requireContext()
        return MaterialDialog(context).apply {
            // Ties the dialog to the fragment's lifecycle so it is dismissed when the fragment is
            // destroyed.
            lifecycleOwner(fragment)
            title(R.string.device_setting_remove_device_dialog_message)
            negativeButton(R.string.cancel)
            positiveButton(R.string.device_setting_remove_device_dialog_positive_button) {
                fragment.viewModel.onRemoveDeviceClicked()
            }
        }
    }
}
