/*
 * Declares the Retrofit endpoints that send a device registration to the server, one to create it
 * and one to update it.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.domain.models.DeviceRegistration
import com.mitedex.connect.domain.models.RegisterResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface DeviceRegistrationAPI {

    @POST("/Registration/device")
    suspend fun postDeviceRegistration(@Body device: DeviceRegistration): Response<RegisterResponse>

    /**
     * Same path and body as the POST; only the HTTP method differs.
     */
    @PUT("/Registration/device")
    suspend fun updateProductRegistration(@Body device: DeviceRegistration): Response<RegisterResponse>
}
