/*
 * Records a retry telemetry event with the fragment's target firmware version, then dismisses the
 * dialog it was built with.
 */
package com.mitedex.connect.ui.deviceupdates

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.functions.Function1

class RetryErrorDialogAction(
    private val dialog: MaterialDialog,
    private val fragment: DeviceFirmwareFragment
) : Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        fragment.viewModel.trackError(
            DeviceFirmwareFragment.RETRY_TELEMETRY,
            fragment.targetFirmwareVersion
        )
        dialog.dismiss()
    }

}
