/*
 * OK callback for the reset-complete dialog that tells the view model the reset finished, then
 * dismisses the captured dialog.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog

internal class FactoryResetCompleteConfirm(private val dialog: MaterialDialog, private val fragment: DeviceSettingsFragment) : (MaterialDialog) -> Unit  {
    override fun invoke(p1: MaterialDialog) {
        fragment.viewModel.factoryResetComplete()
        dialog.dismiss()
    }
}
