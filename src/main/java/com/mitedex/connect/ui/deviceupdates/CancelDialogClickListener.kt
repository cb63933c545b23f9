/*
 * Shows a confirmation dialog tied to the fragment's lifecycle. Only its positive button acts: it
 * reconnects, empties the shared update list, refreshes the component list and aborts the update.
 */
package com.mitedex.connect.ui.deviceupdates

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R

internal class CancelDialogClickListener(private val fragment: DeviceFirmwareFragmentOneThree) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    MaterialDialog(fragment.requireContext()).lifecycleOwner(fragment)
      .title(R.string.device_update_cancel_msg)
      .negativeButton(R.string.cancel)
      .positiveButton(R.string.ok) {
        // An exception from any step is only printed, and the steps after it are skipped.
        try {
          fragment.viewModel.connectToDevice()
          DeviceFirmwareFragmentOneThree.availableUpdateItemList?.clear()
          fragment.updateComponentListForUpdate()
          fragment.viewModel.abortUpdate()
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      .show()
  }
}
