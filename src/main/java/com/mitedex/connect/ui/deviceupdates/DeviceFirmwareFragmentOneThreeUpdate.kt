package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.home.HomeFragment
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Waits for the device connection, collects the BLE firmware updates newer than the
 * current BLE version and then refreshes the UI on the main thread.
 */
internal suspend fun DeviceFirmwareFragmentOneThree.updateComponentListForUpdateTask() {
    if (cinemaStreamUtil.isCurrentDeviceConnected()) {
        Thread.sleep(HomeFragment.SLEEP_FIVE_SEC)
    } else {
        var count = 0

        // Wait for the device to reconnect, for a limited number of trials
        while (!cinemaStreamUtil.isCurrentDeviceConnected()) {
            // Gives up after DISCONNECT_NUM_TRIAL two-second waits and carries on even if the
            // device is still disconnected.
            if (count >= HomeFragment.DISCONNECT_NUM_TRIAL) break

            Thread.sleep(HomeFragment.SLEEP_TWO_SEC)
            count++
        }
    }

    // This local instance shadows the member used for the connection checks above.
    val cinemaStreamUtil = CinemaStreamUtil()
    val deviceFirmwareInfoList = cinemaStreamUtil.getFirmwareLists(requireContext())

    deviceFirmwareInfoList?.let { oneThreeUpdateItemList ->
        oneThreeUpdateItemList.forEach {
            val isComponentBLE = it.component == DeviceFirmwareFragmentFives.COMPONENT_BLE

            if (isComponentBLE) {
                // Update list
                val currentVersion = SemVer.fromString(Constants.currentBLEVersion)
                val compareVersion = currentVersion?.compareTo(it.version)

                if (compareVersion != null) {
                    // Only versions strictly newer than the current BLE version are added. An
                    // unparsable current version adds nothing.
                    if (0 > compareVersion) {
                        // This shared list is not cleared here, so repeated calls keep adding to
                        // it.
                        DeviceFirmwareFragmentOneThree.availableUpdateItemList?.add(it)
                    }
                }
            }
        }

        // The UI is refreshed only when a firmware list was returned.
        withContext(Dispatchers.Main) { displayUIUsingAPIResponse() }
    }
}
