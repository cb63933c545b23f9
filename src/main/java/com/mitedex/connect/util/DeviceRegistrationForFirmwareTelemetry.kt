/*
 * Registers the device for firmware telemetry with one service call, then branches on the status
 * code on the main thread. Any exception, including one thrown inside a branch, is caught and
 * printed, so callers never see a failure.
 */
package com.mitedex.connect.util

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

suspend fun CinemaStreamAPI.deviceRegistrationForFirmwareTelemetry(service: FirmwareTelemetryAPIService, macAddress:String, headerMap:HashMap<String,String>,requestBody: RequestBody, mContext: Context){
    try {
        val response = service.setDeviceRegistration(macAddress,headerMap,requestBody)
        withContext(Dispatchers.Main) {
            Log.d("###", "deviceRegistrationForFirmwareTelemetry: response code " + response.code())

            // Codes matching none of the three constants end the flow with only the log line
            // above.
            if (response.code() == API_CODE_409 || response.code() == API_CODE_201) {
                setFirmwareTelemetry(mContext)
            } else if (response.code() == API_CODE_401) {
                getAuthTokenForFirmwareTelemetry(mContext)
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
