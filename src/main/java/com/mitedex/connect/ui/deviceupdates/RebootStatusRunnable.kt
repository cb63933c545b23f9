/*
 * When run, completes the firmware update if the status still reads waiting-to-reboot and BLE
 * completion has not been flagged.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState

internal class RebootStatusRunnable(
  withState: AppState,
  private val fragment: DeviceFirmwareFragmentOneThree,
  state: AppState
) : Runnable {
  override fun run() {
    // Exceptions are printed and otherwise ignored.
    try {
      if (fragment.progressStatusText.text == fragment.getString(R.string.waiting_to_reboot) && !fragment.isBleCompleteCalled) {
        fragment.firmwareUpdateCompleted()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
