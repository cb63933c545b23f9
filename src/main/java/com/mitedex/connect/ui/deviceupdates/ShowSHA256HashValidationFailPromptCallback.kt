/*
 * A dialog callback object that takes a MaterialDialog and does nothing with it.
 */
package com.mitedex.connect.ui.deviceupdates

import com.afollestad.materialdialogs.MaterialDialog

private object ShowSHA256HashValidationFailPromptCallback : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
    }
}
