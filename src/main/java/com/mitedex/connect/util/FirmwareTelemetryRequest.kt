/*
 * Sends firmware telemetry for the current device to the telemetry service, keyed by a MAC address
 * derived from the device's serial number. The request runs on the caller's dispatcher and the
 * response check runs on the main thread. A 401 triggers a fresh auth token request; other codes
 * and any exception end the call with nothing more done.
 */
package com.mitedex.connect.util

import android.content.Context

import com.mitedex.connect.domain.state.AppStateRelay

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

internal suspend fun CinemaStreamAPI.requestFirmwareTelemetry(
    firmwareTelemetryService: FirmwareTelemetryAPIService,
    fwHeaders: HashMap<String, String>,
    body: RequestBody,
    context: Context
) {
    try {
        // A new relay is built on each call, and the current device is read from its state.
        val appStateRelay = AppStateRelay()
        var serialNo = appStateRelay.state.devices.currentDevice?.serialNumber
        // For devices this check matches, the stored serialNumberOneThree replaces the current
        // device's serial number.
        if (com.mitedex.connect.domain.Constants.isCurrentDeviceOneThreeNashVilleAustin())
            serialNo = com.mitedex.connect.domain.Constants.serialNumberOneThree
        val macAddress = com.mitedex.connect.domain.Constants.validateMacAddressForT5Series(
            com.mitedex.connect.domain.Constants.getProperMacAddress(), serialNo.toString())
        val response = firmwareTelemetryService.setFirmwareTelemetry(macAddress, fwHeaders, body)
        withContext(Dispatchers.Main) {
            // Only 401 gets a response here; unlike the registration call, a 200 leads to no
            // follow-up step.
            if (response.code() == API_CODE_401)
                getAuthTokenForFirmwareTelemetry(context)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
