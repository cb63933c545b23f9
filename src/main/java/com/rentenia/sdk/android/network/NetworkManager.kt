/*
 * Contract for the SDK's remote calls: account check, partner brand list, upload preparation and
 * file upload, each returned as a single-value RxJava Single that succeeds or errors once.
 */
package com.rentenia.sdk.android.network

import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.model.network.UploadResponse
import com.rentenia.sdk.android.network.model.LogParamsData
import io.reactivex.Single
import java.io.File

interface NetworkManager {
    fun checkAccount(secret: String): Single<Boolean>
    fun getPartnerBrandList(partnerName: String): Single<List<ExposedDevice>>
    fun setPartnerBrandList(s: String): Single<Boolean>

    fun prepareUploading(deviceId: String, params: LogParamsData): Single<UploadResponse>
    fun uploadFile(path: String, file: File): Single<Unit>
}
