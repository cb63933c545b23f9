/*
 * Decides which firmware components can be updated and shows or hides the firmware update banner
 * to match. It first waits up to DISCONNECT_NUM_TRIAL tries, SLEEP_TWO_SEC apart, for the device
 * to reconnect. If checkFivesFirmwareVersions holds, it waits the same way for the OTA version to
 * become known. A manual app update type ends early with only the first firmware entry listed.
 * Otherwise the shared companion list is refilled with every component that needs an update, and
 * the banner is set on the main thread.
 */
package com.mitedex.connect.ui.home

import android.view.View
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives
import com.mitedex.connect.util.CinemaStreamUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun HomeFragment.updateComponentListForUpdateCoroutine() {
  // Any exception is printed and ends the check, so the shared list keeps whatever had been added
  // so far.
  try {
    // wait a limited number of tries for the device to reconnect
    var num_trail = 0
    // The loop gives up after the limit even if the device is still disconnected; with a limit of
    // 3 it waits at most three times and then carries on.
    while (!cinemaStreamUtil.isCurrentDeviceConnected()) {
      if (num_trail < HomeFragment.DISCONNECT_NUM_TRIAL) {
        delay(HomeFragment.SLEEP_TWO_SEC)
        num_trail++
      } else {
        break
      }
    }
    if (cinemaStreamUtil.checkFivesFirmwareVersions()){
      // wait a limited number of tries for the OTA version to be known
      num_trail = 0
      // The counter was reset just before this loop, so this wait gets its own full set of tries.
      while (Constants.currentOTAVersion.isEmpty()) {
        if (num_trail < HomeFragment.DISCONNECT_NUM_TRIAL) {
          delay(HomeFragment.SLEEP_TWO_SEC)
          num_trail++
        } else {
          break
        }
      }
    }
    if (cinemaStreamUtil.isCurrentDeviceConnected()) {
      // Firmware telemetry is sent once per reconnection, because clearing the flag blocks repeats
      // until the flag is set again.
      if (isDeviceDisconnect) {
        isDeviceDisconnect = false
        viewModel.callAPIForFirmwareTelemetry(requireContext())
      }
    }
    val firmwareList = CinemaStreamUtil().getFirmwareLists(requireContext())
    // The list is cleared before either branch refills it, so entries from an earlier run do not
    // carry over.
    HomeFragment.availableUpdateItemListMain?.clear()
    if (cinemaStreamUtil.checkUpdateTypeAppManual(firmwareList)) {
      if (firmwareList != null) {
        // In the manual case, only the first firmware entry is offered.
        HomeFragment.availableUpdateItemListMain?.add(firmwareList[DeviceFirmwareFragmentFives.ZERO_INDEX])
        // View visibility is changed on the main thread.
        withContext(Dispatchers.Main){
          try {
            if (lin_firmware_update != null) {
              if (HomeFragment.availableUpdateItemListMain?.size!! > 0 && cinemaStreamUtil.isCurrentDeviceConnected() && isScreenInForeground) {
                // A recorded version-read failure hides the banner even when updates exist.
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
            e.printStackTrace()
          }
        }
      }
      // This returns even when firmwareList is null, which skips the reconnect and the
      // per-component checks below.
      return
    }

    val currentDevice = AppStateRelay().state.devices.currentDevice
    // A device that still reports the default MCU version is reconnected once, with a wait before
    // and after.
    if (currentDevice?.currentSoftwareVersion == CinemaStreamUtil.defaultMCUVersion) {
      delay(HomeFragment.SLEEP_TWO_SEC)
      viewModel.connectToDevice(false)
      delay(HomeFragment.SLEEP_TWO_SEC)
    }

    if (Constants.currentOTAVersion.isNotEmpty() && firmwareList != null) {
      // The current device is read again here because the reconnect above may have replaced it.
      val currentDevice = AppStateRelay().state.devices.currentDevice
      if (isScreenInForeground && currentDevice != null && checkFivesFirmwareVersions(currentDevice)) {
        for (component in firmwareList) {
          // A component is kept only if isUpdateFirmware accepts its name and version.
          if (cinemaStreamUtil.isUpdateFirmware(component.component, component.version)) {
            HomeFragment.availableUpdateItemListMain?.add(component)
          }
        }
        withContext(Dispatchers.Main){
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
            e.printStackTrace()
          }
        }
      }
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }
}
