/*
 * Dialog callback that ignores the dialog, for buttons that need no action.
 */
package com.mitedex.connect.ui.deviceupdates

import com.afollestad.materialdialogs.MaterialDialog

internal object NoOpDialogCallback : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    // Do Nothing
  }
}
