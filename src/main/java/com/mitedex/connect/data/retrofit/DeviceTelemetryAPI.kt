/*
 * Declares the endpoint that reports a firmware upgrade status; the reply has no body, so only
 * success matters.
 */
package com.mitedex.connect.data.retrofit

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceTelemetryAPI {

    @POST("/Firmware/firmwarestatus")
    suspend fun postFirmwareUpgradeStatus(
        @Body firmwareStatus: FirmwareStatusApiRequest
    ): Response<Unit>
}
