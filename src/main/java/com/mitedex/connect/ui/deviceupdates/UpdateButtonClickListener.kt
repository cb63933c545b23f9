/*
 * Handles the firmware screen's main button, choosing an action from the fragment's current state.
 * It first resets the BLE completion flag and the reboot timeout handler. Then it finishes when
 * nothing is left, opens the download link for a manually updated component, downloads and
 * verifies binaries, or starts the update.
 */
package com.mitedex.connect.ui.deviceupdates

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.launch

internal class UpdateButtonClickListener(private val fragment: DeviceFirmwareFragmentOneThree) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    fragment.isBleCompleteCalled = false
    fragment.startHandlerForRebootTimeout(false)
    // Either a zero total size, or the continue label shown with the upgrade-complete status, is
    // treated as nothing left to install.
    if (fragment.totalUpdateSize == 0 || (fragment.updateButton.text == fragment.getString(R.string.str_continue) && fragment.progressStatusText.text == fragment.getString(
        R.string.fives_upgrade_complete
      ))
    ) {
      fragment.updateUptoDate()
      if (!Constants.isCurrentDeviceNashVilleAustin()) {
        fragment.viewModel.connectToDevice()
        CinemaStreamUtil().callTelemetryAPIForFives(fragment.requireContext(), true)
        DeviceFirmwareFragmentOneThree.availableUpdateItemList?.clear()
        fragment.updateComponentListForUpdate()
      }
    } else if (fragment.cinemaStreamUtil.isUpdateTypeAppManual(
        DeviceFirmwareFragmentOneThree.availableUpdateItemList?.get(DeviceFirmwareFragmentFives.ZERO_INDEX)?.component.toString()
      )
    ) {
      // Only the first list item's URL is opened; a failure to start the viewer is printed and
      // ignored.
      try {
        val intent =
          Intent(Intent.ACTION_VIEW, Uri.parse(DeviceFirmwareFragmentOneThree.availableUpdateItemList?.get(DeviceFirmwareFragmentFives.ZERO_INDEX)?.downloadUrl))
        fragment.startActivity(intent)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    } else if (fragment.updateButton.text == fragment.getString(R.string.update_software)) {
      // Download and verification run in the fragment's coroutine scope, so the click handler
      // returns at once.
      fragment.coroutineScope.launch {
        fragment.downloadSha256VerifyForAllBinary()
      }
    } else {
      fragment.startUpdateProcess()
    }
  }
}
