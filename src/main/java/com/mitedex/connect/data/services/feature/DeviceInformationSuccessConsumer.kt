/*
 * Handles a received device-information list. It clears the cached OTA, DSP and BLE versions and
 * the packet size, then copies hardware, software and firmware versions from the first entry onto
 * the current device in app state. For some device families it also stores BLE and serial values
 * or starts background reads through the service. It ends by offering the list, reordered so
 * entries matching the requested serial number come first, to the caller's channel, or an error if
 * the list is empty.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.utils.Outcome
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class DeviceInformationSuccessConsumer(
    private val coroutine: DeviceInformationCoroutine,
    private val outcome: Channel<Outcome<*>>
) : Consumer<List<MitedexDeviceInformation>> {
    override fun accept(info: List<MitedexDeviceInformation>) {
        // These are cleared before new values arrive, so values from an earlier read do not remain
        // if the reads started below fail.
        Constants.currentOTAVersion = ""
        Constants.currentDSPVersion = ""
        Constants.currentBLEVersion = ""
        Constants.currentOTAPacketSize = 0
        AppStateRelay().state.devices.currentDevice?.currentDSPVersion = ""
        AppStateRelay().state.devices.currentDevice?.currentOTAVersion = ""
        // Entries matching the requested device's serial number go first
        val mappedInfo = info.sortedWith { info1, _ ->
            if (info1.serialNumber == coroutine.device.serialNumber) -1 else 0
        }
        // Any exception here is printed and skipped, so the outcome below is still offered. For
        // example, indexing an empty list throws IndexOutOfBoundsException.
        try {
            // These read the unsorted info list, not mappedInfo. The first received entry is used
            // even when a later entry matches the serial number.
            AppStateRelay().state.devices.currentDevice?.currentHardwareVersion =
                info[RxDeviceInformationFeatureService.ZERO_INDEX].hardwareVersion.toString()
            AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion =
                info[RxDeviceInformationFeatureService.ZERO_INDEX].softwareVersion
            AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion =
                info[RxDeviceInformationFeatureService.ZERO_INDEX].firmwareVersion
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                Constants.currentBLEVersion =
                    info[RxDeviceInformationFeatureService.ZERO_INDEX].firmwareVersion.toString()
                // The serial number becomes the device address with DOTS removed. Because toString
                // follows a safe call, a null address yields the text "null".
                AppStateRelay().state.devices.currentDevice?.serialNumber =
                    AppStateRelay().state.devices.currentDevice?.address?.replace(RxDeviceInformationFeatureService.DOTS, "").toString()
                Constants.serialNumberOneThree =
                    info[RxDeviceInformationFeatureService.ZERO_INDEX].serialNumber.toString()
            }
            if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                // Two independent IO coroutines start here and are not awaited. The outcome below
                // can therefore be offered before these reads finish, and their failures are only
                // printed.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        if (Constants.isDSPVersionAvailable()) {
                            coroutine.service.getDSPOTADeviceInformation(coroutine.device)
                        } else {
                            coroutine.service.getOTADeviceInformation(coroutine.device)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        coroutine.service.getOTAPacketSize()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The sorted copy has the same size as info, so this checks whether any entry was received
        // at all.
        if (mappedInfo.isEmpty()) {
            outcome.offer(Outcome.Error(RxDeviceInformationFeatureService.DEVICE_INFO_EMPTY))
        } else {
            outcome.offer(Outcome.Ok(mappedInfo))
        }
    }
}
