/*
 * Declares the storage contract as pairs of methods. Each request method returns the bytes to send
 * for one operation, and the matching response method turns the device's reply bytes into a typed
 * result. FilesCommunicationProvider implements every pair.
 */
package com.rentenia.sdk.android.api.storage.data

import com.rentenia.sdk.android.api.internal.data.IProvider
import com.rentenia.sdk.android.api.model.DiscoveredResource
import com.rentenia.sdk.android.api.model.GlobalStorageInfo

interface IFilesCommunicationProvider : IProvider {
    fun getStorageInfoRequest(): ByteArray
    fun getStorageInfoResponse(data: ByteArray): GlobalStorageInfo

    fun getStorageVolumeInfoRequest(volume: String): ByteArray
    fun getStorageVolumeInfoResponse(data: ByteArray): List<String>

    fun formatAllVolumesRequest(): ByteArray
    fun formatAllVolumesResponse(data: ByteArray): Boolean

    fun formatStorageVolumeRequest(volume: String): ByteArray
    fun formatStorageVolumeResponse(data: ByteArray): Boolean

    /**
     * rt defaults to null, so callers may omit it. FilesCommunicationProvider then sends the start
     * query without an "rt=" part.
     */
    fun startDiscoveryRequest(uri: String, rt: String? = null): ByteArray
    fun startDiscoveryResponse(data: ByteArray): List<DiscoveredResource>

    fun getNextDiscoveryResourcesRequest(uri: String): ByteArray
    fun getNextDiscoveryResourcesResponse(data: ByteArray): List<DiscoveredResource>

    fun endDiscoveryRequest(uri: String): ByteArray
    fun endDiscoveryResponse(data: ByteArray): Boolean

    fun deleteRecordRequest(path: String): ByteArray
    /**
     * This parameter is named response rather than data, so callers who pass it by name must use
     * that spelling.
     */
    fun deleteRecordResponse(response: ByteArray): Boolean

    fun createDirectoryRequest(uri: String): ByteArray
    fun createDirectoryResponse(data: ByteArray): Boolean

    fun removeDirectoryRequest(uri: String): ByteArray
    fun removeDirectoryResponse(data: ByteArray): Boolean
}
