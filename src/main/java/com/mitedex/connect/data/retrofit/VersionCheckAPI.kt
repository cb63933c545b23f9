/*
 * Declares the Retrofit GET endpoint for the Android version requirement, returning the raw
 * Response.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.domain.models.VersionRequirement
import retrofit2.Response
import retrofit2.http.GET

interface VersionCheckAPI {
    @GET("/AppServices/version/android")
    suspend fun getVersionRequirement(): Response<VersionRequirement>
}
