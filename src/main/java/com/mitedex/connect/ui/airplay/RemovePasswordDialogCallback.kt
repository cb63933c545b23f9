/*
 * A dialog callback that ignores its dialog and does nothing.
 */
package com.mitedex.connect.ui.airplay

import com.afollestad.materialdialogs.MaterialDialog

internal object RemovePasswordDialogCallback : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) = Unit
}
