/*
 * A dialog callback that does nothing when the reprovisioning-complete dialog fires.
 */
package com.mitedex.connect.ui.airplay

import com.afollestad.materialdialogs.MaterialDialog

internal object AirplayReprovisioningCompleteDialogCallback : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) = Unit
}
