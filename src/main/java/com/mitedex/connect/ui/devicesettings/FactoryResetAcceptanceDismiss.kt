/*
 * Button callback that dismisses the captured dialog and ignores the dialog it is passed.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog

private class FactoryResetAcceptanceDismiss(private val dialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override
    fun invoke(p1: MaterialDialog) {
        dialog.dismiss()
    }
}
