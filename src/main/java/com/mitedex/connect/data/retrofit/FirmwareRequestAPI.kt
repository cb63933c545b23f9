/*
 * Declares the v2 firmware endpoints. A POST looks up files for a described device, and another
 * POST asks for an offline update by email. Three GETs take no parameters and each fetch a fixed
 * patch file list.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.data.repositories.FirmwareApiRequest
import com.mitedex.connect.data.repositories.FirmwareApiResponse
import com.mitedex.connect.data.repositories.OfflineRequest
import com.mitedex.connect.data.repositories.OfflineResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FirmwareRequestAPI {

    @POST("/Firmware/v2-0/files")
    suspend fun getFirmwareFiles(@Body deviceInfo: FirmwareApiRequest): Response<FirmwareApiResponse>

    @POST("/Firmware/v2-0/offline")
    suspend fun sendEmailForOfflineUpdate(@Body offlineRequest: OfflineRequest): Response<OfflineResponse>

    /**
     * These three share the files response type with getFirmwareFiles.
     */
    @GET("/Firmware/v2-0/TheSevensPatch")
    suspend fun getFirmwareFilesForSevens(): Response<FirmwareApiResponse>

    @GET("/Firmware/v2-0/TheNinesPatch")
    suspend fun getFirmwareFilesForNines(): Response<FirmwareApiResponse>

    @GET("/Firmware/v2-0/TheNinesMCLPatch")
    suspend fun getFirmwareFilesForNinesMCL(): Response<FirmwareApiResponse>
}
