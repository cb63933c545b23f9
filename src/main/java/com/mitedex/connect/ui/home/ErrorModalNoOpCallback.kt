/*
 * MaterialDialog callback that takes the dialog and does nothing.
 */
package com.mitedex.connect.ui.home

import com.afollestad.materialdialogs.MaterialDialog

object ErrorModalNoOpCallback : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
    }

}
