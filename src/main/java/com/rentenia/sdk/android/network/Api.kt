/*
 * Declares the Retrofit calls to the cloud service. Each returns an RxJava Single that emits the
 * decoded reply once or fails with the error.
 */
package com.rentenia.sdk.android.network

import com.rentenia.sdk.android.model.network.UploadResponse
import com.rentenia.sdk.android.network.model.AppInitialize
import com.rentenia.sdk.android.network.model.LogParamsData
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The SDK's cloud service under NetworkManagerImpl.ROOT: account check, partner brand list and log upload.
 */
interface Api {

    /**
     * The secret travels in the query string, as account?secret=value.
     */
    @GET("account")
    fun checkAccount(@Query("secret") secret: String): Single<AppInitialize>

    /**
     * partnerName fills the {partner} path segment, and the reply body is left raw for the caller
     * to read.
     */
    @GET("partners/{partner}/brands")
    fun getPartnerBrandList(@Path("partner") partnerName: String): Single<ResponseBody>

    @POST("partners/brands")
    fun setPartnerBrandList(@Body brands: String): Single<ResponseBody>

    /**
     * This call only sends the log parameters for deviceId; the file itself goes separately
     * through uploadFile.
     */
    @POST("devices/{deviceId}/logs")
    fun prepareUploading(@Path("deviceId") deviceId: String, @Body params: LogParamsData): Single<UploadResponse>

    @Multipart
    @PUT
    fun uploadFile(@Url path: String, @Part file: MultipartBody.Part): Single<Unit>
}
