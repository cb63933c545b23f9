/*
 * Sets the firmware update banner to visible only when the shared update list is non-empty, the
 * device is connected, the screen is in the foreground and no version-read failure is recorded; in
 * every other case the banner is invisible.
 */
package com.mitedex.connect.ui.home

import android.view.View
import com.mitedex.connect.domain.repositories.NewFirmware

suspend fun HomeFragment.updateFirmwareVisibilityCinema600(cinema600UpdateItemList: List<NewFirmware>) {
  try {
    if (lin_firmware_update != null) {
      if (HomeFragment.availableUpdateItemListMain?.size!! > 0 && cinemaStreamUtil.isCurrentDeviceConnected() && isScreenInForeground) {
        if (cinemaStreamUtil.getFirmwareVersionReadFail().isNullOrEmpty()) {
          lin_firmware_update?.visibility = View.VISIBLE
        } else {
          lin_firmware_update?.visibility = View.INVISIBLE
        }
      } else {
        lin_firmware_update?.visibility = View.INVISIBLE
      }
    }
  } catch (e: java.lang.Exception) {
    // If an exception is thrown, it is printed and the banner's visibility stays unchanged.
    e.printStackTrace()
  }
}
