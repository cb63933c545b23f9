package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.home.HomeFragment
import com.mitedex.connect.util.CinemaStreamUtil
import java.lang.Thread.sleep

/**
 * Any exception is printed and swallowed, including one from reading index zero of an empty list.
 */
internal suspend fun DeviceFirmwareFragmentFives.updateComponentListForUpdateTask() {
    try {
        var i = 0
        // Polls every 2 s at most DISCONNECT_NUM_TRIAL times, then continues even if still
        // disconnected.
        while(!cinemaStreamUtil.isCurrentDeviceConnected() && (i < HomeFragment.DISCONNECT_NUM_TRIAL)){
            sleep(2000)
            i++
        }

        // If the FW version is not available, wait until the current firmware version is read after connection.
        if(cinemaStreamUtil.checkFivesFirmwareVersions()){
            var i = 0
            while(Constants.currentOTAVersion.isEmpty() && (i < HomeFragment.DISCONNECT_NUM_TRIAL)){
                sleep(2000)
                i++
            }
        }

        // Get the firmware list
        val availableFirmwareComponents: List<NewFirmware>? = CinemaStreamUtil().getFirmwareLists(requireContext())

        // If Mobile application update, send the update prompt UI
        if(cinemaStreamUtil.checkUpdateTypeAppManual(availableFirmwareComponents)){
            availableFirmwareComponents?.let {

                // Only the first component is queued, and nothing is added when
                // availableUpdateItemList is null.
                DeviceFirmwareFragmentFives.availableUpdateItemList?.add(it[DeviceFirmwareFragmentFives.ZERO_INDEX])
                displayUIAfterDownloadTask()
            }
            // Returns even when the component list is null, skipping every firmware check below.
            return
        }

        // Reconnect when the current device still reports the default MCU version.
        val setupState  = AppStateRelay().state.devices.currentDevice

        if(setupState?.currentSoftwareVersion == CinemaStreamUtil.defaultMCUVersion){
            sleep(HomeFragment.SLEEP_TWO_SEC)
            // Sleeps SLEEP_TWO_SEC before and after reconnecting, before the version check.
            viewModel.connectToDevice()
            sleep(HomeFragment.SLEEP_TWO_SEC)
        }


        // If the FW version is still not available, report the up-to-date failure.
        if(Constants.currentOTAVersion.isEmpty()){
            failOnUptoDateTask()
            return
        }

        // No update components information, nothing to do.
        if(availableFirmwareComponents == null) return


        // Accept the components which need an update.

        if(cinemaStreamUtil.checkFivesFirmwareVersions()){


            // Check next qualified firmware component through update server's update list.
            for(firmware in availableFirmwareComponents){
                // Components failing isUpdateFirmware are reported as skipped instead of queued.
                if(cinemaStreamUtil.isUpdateFirmware(firmware.component,firmware.version)){
                    DeviceFirmwareFragmentFives.availableUpdateItemList?.add(firmware)
                }
                else { // Send the skipped telemetry
                    cinemaStreamUtil.sendTelemetrySkipFirmwareComponent(firmware)
                }
            }
            // Only this path shows the filtered list, so other devices end here with no UI update.
            displayUIAfterFilterTask()
            return
        }
    }
    catch (ex:Exception) { ex.printStackTrace() }
}
