/*
 * Registers a device's MAC address with the firmware telemetry service and, on the main thread,
 * chains to the next step. A 200 leads on to sending telemetry and a 401 leads to fetching a fresh
 * auth token. Any exception from the request is printed and swallowed.
 */
package com.mitedex.connect.util

import android.content.Context
import android.util.Log

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

internal suspend fun CinemaStreamAPI.requestDeviceRegistration(
    firmwareTelemetryService: FirmwareTelemetryAPIService,
    macAddress: String,
    registerHeaders: HashMap<String, String>,
    registerBody: RequestBody,
    context: Context
) {
    try {
        val response = firmwareTelemetryService.updateDeviceRegisterUsingMacAddress(macAddress, registerHeaders, registerBody)
        // The follow-up calls are made on the main dispatcher, not on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            var code = response.code()
            Log.d("###", "updateDeviceRegistrationUsingMacAddress: $code")
            // A 200 moves on to firmware telemetry and a 401 refreshes the token. Other codes do
            // nothing.
            when(code) {
                API_CODE_200 -> setFirmwareTelemetry(context)
                API_CODE_401 -> getAuthTokenForFirmwareTelemetry(context)
                else -> Unit
            }
        }
    } catch (e: Exception) {
        // The caller gets no signal of failure; a network error simply ends the chain with nothing
        // retried.
        e.printStackTrace()
    }
}
