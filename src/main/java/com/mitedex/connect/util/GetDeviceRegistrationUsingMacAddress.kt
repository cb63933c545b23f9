/*
 * Looks up the device's registration by MAC address, then picks the next step from the status code
 * on the main thread. On API_CODE_200 it compares the returned productId with the caller's.
 * API_CODE_401 goes to getAuthTokenForFirmwareTelemetry, API_CODE_400 goes to
 * deviceRegistrationForFirmwareTelemetry, and other codes end the flow.
 */
package com.mitedex.connect.util

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CinemaStreamAPI.getDeviceRegistrationUsingMacAddress(
    service: FirmwareTelemetryAPIService, macAddress: String, headerMap: HashMap<String, String>, productId: Int, mContext: Context){
    try {
        val response = service.getDeviceRegisterUsingMacAddress(macAddress,headerMap)
        withContext(Dispatchers.Main) {
            if (response.code() == API_CODE_200) {
                try {
                    val responseBody = response.body()
                    val body = responseBody?.string()
                    val responseJson = JSONObject(body)
                    val productIdFromJson = responseJson["productId"]

                    //check the product id from the json API response against the given product id
                    if (productIdFromJson == productId) {
                        setFirmwareTelemetry(mContext)
                    } else {
                        updateDeviceRegistrationUsingMacAddress(mContext)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }else if (response.code() == API_CODE_401) {
                getAuthTokenForFirmwareTelemetry(mContext)
            } else if (response.code() == API_CODE_400) {
                deviceRegistrationForFirmwareTelemetry(mContext)
            }
        }

    }catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
