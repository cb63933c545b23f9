/*
 * Handles a failed DFU data step. If a component file is already selected, it resends that file.
 * Otherwise it records a failed trial, reports the download failure and retries while trials
 * remain. Once none remain, it closes the file and shows the failure UI.
 */
package com.mitedex.connect.ui.deviceupdates

internal class SetDfuDataFailAction(private val outer: SetDfuDataCallback) {
    fun run() {
        if (outer.fragment.selectedComponentFile != null) {
            outer.fragment.fileDataTransfer(outer.fragment.selectedComponentFile!!)
        } else {
            outer.fragment.failUpdateTrial++
            outer.fragment.sendFirmwareUpdateStatusOTAUpdate(
                outer.fragment.cinemaStreamUtil.getProductNameUsingHardwareVersion() + ": " + outer.fragment.selectedFirmwareItem?.component + ": Failed",
                "Download binary failed"
            )
            // Retry the download until the allowed number of trials is used up
            if (outer.fragment.failUpdateTrial < outer.fragment.totalFailTrial) {
                outer.fragment.retryFirmwareUpdate()
            } else {
                outer.fragment.failUpdateTrial = 1
                outer.fragment.closeFile()
                outer.fragment.failUpdateTrial++
                outer.fragment.failOTAOnUpdateUI()
            }
        }
    }
}
