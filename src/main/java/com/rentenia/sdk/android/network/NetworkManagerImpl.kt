/*
 * Wraps the generated Api calls in RxJava Singles, reshaping some results into simple values. Most
 * calls subscribe and deliver on the io scheduler. File uploads are sent as multipart parts, with
 * a media type chosen from the file name.
 */
package com.rentenia.sdk.android.network

import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.model.network.UploadResponse
import com.rentenia.sdk.android.network.model.LogParamsData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class NetworkManagerImpl(private val api: Api) : NetworkManager {

    companion object {
        const val ROOT = "https://api.sdk.example/"
    }

    /**
     * Any successful response becomes true; a failed call reaches subscribers as an error, never
     * as false.
     */
    override fun checkAccount(secret: String): Single<Boolean> {
        return api.checkAccount(secret)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { true }
    }

    override fun getPartnerBrandList(partnerName: String): Single<List<ExposedDevice>> {
        return api.getPartnerBrandList(partnerName)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { emptyList<ExposedDevice>() }
    }

    /**
     * Same as checkAccount: success maps to true and errors pass through unchanged.
     */
    override fun setPartnerBrandList(s: String): Single<Boolean> {
        return api.setPartnerBrandList(s)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { true }
    }

    override fun prepareUploading(deviceId: String, params: LogParamsData): Single<UploadResponse> =
            api.prepareUploading(deviceId, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())

    /**
     * No schedulers are applied here, so the request runs on whichever thread subscribes.
     */
    override fun uploadFile(path: String, file: File): Single<Unit> {
        val bodyFile = file.asRequestBody(getMediaType(file.name))
        // The form field name and the file name are both file.name; for example, a file named
        // log.json is sent as field log.json with file name log.json.
        val body = MultipartBody.Part.createFormData(file.name, file.name, bodyFile)
        return api.uploadFile(path, body)
    }

    private fun getMediaType(filename: String): MediaType? {
        // The suffix test ignores case and has no dot, so trace.JSON and a name like datajson both
        // map to application/json; every other name, including one with no extension, is sent as
        // text/plain.
        return when {
            filename.endsWith("json", true) -> "application/json".toMediaTypeOrNull()
            else -> "text/plain".toMediaTypeOrNull()
        }
    }
}
