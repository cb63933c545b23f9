/*
 * When invoked, sets the title of the constructor's dialog to R.string.ok; the dialog passed to
 * invoke is not used.
 */
package com.mitedex.connect.ui.home

import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.R

class ErrorModalTitleCallback(private val dialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        dialog.title(R.string.ok)
    }

}
