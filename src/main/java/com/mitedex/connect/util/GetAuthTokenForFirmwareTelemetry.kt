/*
 * Fetches an access token and stores it in PreferenceCinemaFIves and Constants.authToken, along
 * with an expiry time set early. It then moves on to getDeviceRegistrationUsingMacAddress. Work
 * after the network call runs on the main thread. An unsuccessful response or any exception ends
 * the flow without a retry.
 */
package com.mitedex.connect.util

import android.content.Context
import android.util.Log
import com.mitedex.connect.domain.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import org.json.JSONObject

suspend fun CinemaStreamAPI.getAuthTokenForFirmwareTelemetry(service: FirmwareTelemetryAPIService, requestBody: RequestBody, mContext: Context){
    try {
        val response = service.getAuthToken(requestBody)
        withContext(Dispatchers.Main) {

            Log.d("###", "getAuthTokenForFirmwareTelemetry: response code " + response.code())

            if (response.isSuccessful) {
                val responseBody = response.body()
                val body = responseBody?.string()
                // Invalid JSON throws here and is caught by the outer catch, so nothing is stored.
                val responseJson = JSONObject(body)
                val token = responseJson["access_token"].toString()

                //set the auth token into shared preferences and save it into constant also
                PreferenceCinemaFIves(mContext).setAuthToken(token)
                Constants.authToken = token

                //set the token expire time into shared preferences
                val expire = responseJson.getLong("expires_in")
                val cal = Calendar.getInstance()
                // The stored expiry is 3600 seconds before the real one. For example, expires_in
                // 7200 stores now plus one hour, while expires_in 1800 gives a time 30 minutes in
                // the past.
                cal.add(Calendar.SECOND, (expire - 3600).toInt())
                val dateFormat = SimpleDateFormat(CinemaStreamAPI.currentDateTimeFormat)
                val nextExpireTime: String = dateFormat.format(cal.time)
                val preferenceCinemaFIves = PreferenceCinemaFIves(mContext)
                preferenceCinemaFIves.setExpireTime(nextExpireTime)

                //now check the device registration status
                CinemaStreamAPI().getDeviceRegistrationUsingMacAddress(mContext)
            }
        }
    }catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
