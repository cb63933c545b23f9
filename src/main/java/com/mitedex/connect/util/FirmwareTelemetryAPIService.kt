/*
 * Declares Retrofit suspend endpoints for device registration, firmware telemetry and OAuth
 * tokens. Each returns the raw Response<ResponseBody>, so callers check the status and parse the
 * body themselves. Device calls take the MAC address, either as a path segment or as the MAC query
 * parameter, along with headers supplied by the caller.
 */
package com.mitedex.connect.util

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FirmwareTelemetryAPIService {

    @GET("/api/v2/device/{macAddress}")
    suspend fun getDeviceRegisterUsingMacAddress(
        @Path("macAddress") macAddress: String, @HeaderMap headerMap: Map<String, String>): Response<ResponseBody>

    @PUT("/api/v2/device")
    suspend fun updateDeviceRegisterUsingMacAddress(
        @Query("MAC") macAddress: String, @HeaderMap headerMap: Map<String, String>, @Body request: RequestBody): Response<ResponseBody>

    @POST("/api/v2/device")
    suspend fun setDeviceRegistration(@Query("MAC") macAddress: String, @HeaderMap headerMap: Map<String, String>, @Body request: RequestBody): Response<ResponseBody>

    @POST("/api/v2/Telemetry/Firmware/{macAddress}")
    suspend fun setFirmwareTelemetry(@Path("macAddress") macAddress: String, @HeaderMap headerMap: Map<String, String>, @Body request: RequestBody): Response<ResponseBody>

    /**
     * This is the only call without a header map, so the request body alone carries the token
     * request.
     */
    @POST("/oauth/token")
    suspend fun getAuthToken(@Body request: RequestBody): Response<ResponseBody>
}
