/*
 * Waits for the current device to be connected, then fetches the firmware list and appends each
 * entry to the shared availableUpdateItemList. It calls displayUIAfterCinema600Task only when the
 * fetched list is non-null. Any exception is only printed.
 */
package com.mitedex.connect.ui.deviceupdates

import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.ui.home.HomeFragment
import com.mitedex.connect.util.CinemaStreamUtil

internal suspend fun DeviceFirmwareFragmentFives.updateComponentListForUpdateCinema600Task() {
    try {
        if (cinemaStreamUtil.isCurrentDeviceConnected()) {
            Thread.sleep(HomeFragment.SLEEP_FIVE_SEC)
        } else {
            // Wait a limited number of times for the device to reconnect
            var i = 0
            // Checks every two seconds for at most DISCONNECT_NUM_TRIAL tries, then continues even
            // if the device is still disconnected.
            while (!cinemaStreamUtil.isCurrentDeviceConnected()
                && i < HomeFragment.DISCONNECT_NUM_TRIAL
            ) {
                Thread.sleep(HomeFragment.SLEEP_TWO_SEC)
                i++
            }
        }
        val deviceFirmwareUpDateArrayList: List<NewFirmware>? =
            CinemaStreamUtil().getFirmwareLists(requireContext())
        if (deviceFirmwareUpDateArrayList != null) {
            for (firmwareUpDate: NewFirmware in deviceFirmwareUpDateArrayList) {
                // If the shared list is null, the entries are silently dropped.
                DeviceFirmwareFragmentFives.availableUpdateItemList?.add(firmwareUpDate)
            }
            displayUIAfterCinema600Task()
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}
