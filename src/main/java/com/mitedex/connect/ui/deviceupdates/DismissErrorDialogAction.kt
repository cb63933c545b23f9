/*
 * Dismisses the dialog it was constructed with, not the one passed to invoke.
 */
package com.mitedex.connect.ui.deviceupdates

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.functions.Function1

class DismissErrorDialogAction(private val dialog: MaterialDialog)
    : Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        dialog.dismiss()
    }

}
