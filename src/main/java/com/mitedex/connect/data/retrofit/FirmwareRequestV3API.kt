/*
 * Declares the v3 firmware lookup, which sends the MAC address as a query parameter,
 * caller-supplied headers, and a raw prebuilt request body.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.data.repositories.FirmwareV3ApiResponse

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

interface FirmwareRequestV3API {


    @POST("/api/v3/Device/Firmware")
    suspend fun getFirmwareFilesV3(
        @Query("MAC") macAddress:String,
        @HeaderMap header: Map<String, String>,
        @Body deviceInfo: RequestBody
    ): Response<FirmwareV3ApiResponse>

}
