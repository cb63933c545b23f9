/*
 * A single shared button callback for dialogs where pressing the button should do nothing.
 */
package com.mitedex.connect.ui.devicesettings

import com.afollestad.materialdialogs.MaterialDialog

private object ShowInfoDialogNoOp : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        /* No op */
    }
}
