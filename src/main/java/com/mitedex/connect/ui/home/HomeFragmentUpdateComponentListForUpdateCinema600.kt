package com.mitedex.connect.ui.home

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Any exception in the wait, telemetry or list rebuild is printed and swallowed, so the list may
 * be left cleared and not shown.
 */
internal suspend fun HomeFragment.updateComponentListForUpdateCinema600Coroutine() {
    try {
        // Waiting for the X seconds if the device is connected.
        if(cinemaStreamUtil.isCurrentDeviceConnected()) {
            delay(HomeFragment.SLEEP_FIVE_SEC)
        }
        // Else wait for the device to reconnect, up to DISCONNECT_NUM_TRIAL trials.
        else {
            var disconnectCount = 0
            // Waits at most DISCONNECT_NUM_TRIAL × SLEEP_TWO_SEC and stops early on reconnect;
            // still-disconnected devices continue to the list rebuild.
            while (!cinemaStreamUtil.isCurrentDeviceConnected() && disconnectCount < HomeFragment.DISCONNECT_NUM_TRIAL) {
                delay(HomeFragment.SLEEP_TWO_SEC)
                disconnectCount++
            }
        }

        // if the device is reconnected during update.
        if(cinemaStreamUtil.isCurrentDeviceConnected() && isDeviceDisconnect) {
            // The flag is cleared first so telemetry is sent once per reconnection.
            isDeviceDisconnect = false
            viewModel.callAPIForFirmwareTelemetry(requireContext())
        }

        loadingFirstTime = false

        // Merge available update list.
        val dataForComponentList = CinemaStreamUtil().getFirmwareLists(requireContext())

        // Add main component to the available update list
        HomeFragment.availableUpdateItemListMain?.clear()
        // A null list leaves the main list empty and skips the UI refresh.
        if (dataForComponentList != null) {
            for (item in dataForComponentList) {
                // For these models, only the BLE component is listed, and only when it is newer than the installed firmware.
                if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    if (item.component == DeviceFirmwareFragmentFives.COMPONENT_BLE) {
                        val currentFirmware = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion
                        // A missing installed version drops the BLE item.
                        if (currentFirmware != null && currentFirmware < item.version) {
                            HomeFragment.availableUpdateItemListMain?.add(item)
                        }
                    }
                } else {
                    HomeFragment.availableUpdateItemListMain?.add(item)
                }
            }
            withContext(Dispatchers.Main) {
                // Gets the full merged list, not the filtered main list.
                updateFirmwareVisibilityCinema600(dataForComponentList)  // show received data
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
