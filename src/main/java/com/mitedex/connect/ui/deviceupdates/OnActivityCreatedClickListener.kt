/*
 * Handles taps on the firmware update button, choosing a path from the connected device and the
 * fragment's update state. For a Cinema 600 it only opens a web page, and only when updates exist.
 * For other devices it rearms the reboot timeout, then does one of three things: opens a manual
 * download link, starts or verifies a pending update, or finalizes when nothing is pending.
 * Finalizing marks the device current, reconnects, reports telemetry and rebuilds the component
 * list.
 */
package com.mitedex.connect.ui.deviceupdates

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives.Companion.ZERO_INDEX
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives.Companion.availableUpdateItemList
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.launch

internal class OnActivityCreatedClickListener(private val fragment: DeviceFirmwareFragmentFives) : View.OnClickListener {
    override fun onClick(view: View) {
        if (Constants.isCurrentCinema600Device()) {
            if (fragment.totalUpdateSize > 0) {
                CinemaStreamUtil().sendCinemaBarTelemetry("Cinema 600 - Update Firmware Tapped")
                // The catch covers failures from indexing the list or from startActivity, such as
                // no app able to open the link.
                try {
                    // The fixed support article is opened unless the first available item is an
                    // app-manual update, in which case that item's own download URL is used.
                    var intentUrl = "https://support.example/hc/en-us/articles/4406297805076"
                    // If the list or its first item is null, toString turns the component into the
                    // text "null" before the check.
                    if (availableUpdateItemList?.get(ZERO_INDEX)?.component.toString().let { fragment.cinemaStreamUtil.isUpdateTypeAppManual(it) }) {
                        intentUrl = availableUpdateItemList?.get(ZERO_INDEX)?.downloadUrl.toString()
                    }
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))
                    fragment.startActivity(webIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Clearing the flag lets RenderRebootRunnable act on the next reboot again.
            fragment.isBleCompleteCalled = false
            fragment.startHandlerForRebootTimeout(false)
            // Example: with two updates, this is false only when the button reads continue and the
            // status reads upgrade complete together. If either label differs, an update is still
            // pending.
            val fwUpdateAvailableStateCheck = fragment.totalUpdateSize != 0 && (fragment.updateButton.text != fragment.getString(R.string.str_continue) || fragment.progressStatusText.text != fragment.getString(R.string.fives_upgrade_complete))
            if (fwUpdateAvailableStateCheck && availableUpdateItemList?.get(ZERO_INDEX)?.component.toString().let { fragment.cinemaStreamUtil.isUpdateTypeAppManual(it) }) {
                val intentUrl: String?
                try {
                    intentUrl = availableUpdateItemList?.get(ZERO_INDEX)?.downloadUrl
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))
                    fragment.startActivity(webIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (fwUpdateAvailableStateCheck) {
                // A button still reading update software means the binaries are hash-checked
                // first; any other label goes straight to the update process.
                if (fragment.updateButton.text == fragment.getString(R.string.update_software)) {
                    fragment.coroutineScope.launch {
                        fragment.verifySha256ForAllBinary()
                    }
                } else
                    fragment.startUpdateProcess()
            } else {
                fragment.updateUptoDate()
                fragment.viewModel.connectToDevice()
                CinemaStreamUtil().callTelemetryAPIForFives(fragment.requireContext(), true)
                availableUpdateItemList?.clear()
                when {
                    Constants.isCurrentDeviceTheFivesSevensNines() -> {
                        fragment.updateComponentListForUpdate()
                    }
                    Constants.isCurrentCinema600Device() -> {
                        fragment.updateComponentListForUpdateCinema600()
                    }
                }
            }
        }
    }

}
