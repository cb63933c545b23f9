/*
 * Runs a one-time step while the status still reads waiting to reboot and BLE completion has not
 * yet been handled. If the BLE upgrade succeeded, it advances the component index. It then either
 * reports the last component as completed or restarts the OTA service for the next one.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState

internal class RenderRebootRunnable(
    private val thisWithInlined: AppState,
    private val fragment: DeviceFirmwareFragmentFives,
    private val stateInlined: AppState
) : Runnable {
    override fun run() {
        try {
            if (fragment.progressStatusText.text == fragment.getString(R.string.waiting_to_reboot) && !fragment.isBleCompleteCalled) {
                // Setting the flag before advancing means a second run fails the guard above and
                // cannot advance the index twice.
                fragment.isBleCompleteCalled = true
                if (fragment.mBLEUpgradeStatus) {
                    if (!fragment.isUpgradeComplete) {
                        ++fragment.indexOfCurrentFirmwareUpdate
                        // Example: with totalUpdateSize 3, an index moving to 3 reports
                        // completion, while one moving to 2 restarts OTA for the next component.
                        if (fragment.indexOfCurrentFirmwareUpdate == fragment.totalUpdateSize) {
                            fragment.sendFirmwareUpdateStatusOTAUpdate(
                                fragment.cinemaStreamUtil.getProductNameUsingHardwareVersion() + ": " + fragment.selectedFirmwareItem?.component + ": Completed",
                                fragment.EMPTY_STR
                            )
                            fragment.availableComponentUpdateCompleted()
                        } else if (fragment.indexOfCurrentFirmwareUpdate < fragment.totalUpdateSize) {
                            fragment.isUpgradeComplete = true
                            fragment.progressStatusText.text = fragment.getString(R.string.waiting_to_reboot)
                            fragment.restartOTAService()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
