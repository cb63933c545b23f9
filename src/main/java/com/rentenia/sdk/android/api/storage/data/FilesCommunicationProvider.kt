/*
 * Builds the text commands sent to the device for storage work and turns the device's replies into
 * results. Each operation pairs a request method with a response method. The request method joins
 * an ATCommand constant and any comma-separated argument, passes it through addTermination and
 * encodes it with Kotlin's default UTF-8. The response method hands the raw bytes to
 * handleResponse along with a fallback value, a lambda that maps a list, and an error message.
 */
package com.rentenia.sdk.android.api.storage.data

import com.rentenia.sdk.android.api.model.DiscoveredResource
import com.rentenia.sdk.android.api.model.GlobalStorageInfo
import com.rentenia.sdk.android.api.storage.utils.ATCommand

class FilesCommunicationProvider : IFilesCommunicationProvider {

    override fun getStorageInfoRequest(): ByteArray =
        addTermination(ATCommand.STORAGE_GENERAL_INFO).toByteArray()

    /**
     * The lambda drops the first entry and the last two before GlobalStorageInfo.map sees the
     * list, so a five-entry list keeps only indices 1 and 2. A list of fewer than three entries
     * makes subList throw, because its start would pass its end.
     */
    override fun getStorageInfoResponse(data: ByteArray): GlobalStorageInfo =
        handleResponse(data, GlobalStorageInfo(),
            { GlobalStorageInfo().map(it.subList(1, it.size - 2)) },
            "Device storage information is not available")

    override fun getStorageVolumeInfoRequest(volume: String): ByteArray =
        addTermination("${ATCommand.STORAGE_INFO},$volume").toByteArray()

    override fun getStorageVolumeInfoResponse(data: ByteArray): List<String> =
        handleResponse(data, emptyList(),
            { it.subList(1, it.size - 2) },
            "Device storage information for \"Records\" volume is not available")

    override fun formatAllVolumesRequest(): ByteArray =
        addTermination(ATCommand.STORAGE_FORMAT).toByteArray()

    /**
     * The boolean replies ignore the list passed to the lambda and judge the raw bytes with
     * isSuccess, with false as the fallback.
     */
    override fun formatAllVolumesResponse(data: ByteArray): Boolean =
        handleResponse(data, false,
            { isSuccess(data) },
            "Device storage is not formatted")

    override fun formatStorageVolumeRequest(volume: String): ByteArray =
        addTermination("${ATCommand.STORAGE_FORMAT},$volume").toByteArray()

    override fun formatStorageVolumeResponse(data: ByteArray): Boolean =
        handleResponse(data, false,
            { isSuccess(data) },
            "Device \"Records\" volume is not formatted")

    /**
     * If rt is null, empty or blank, uri "rec" yields ",/rec?first" after the command; otherwise
     * "&rt=" and rt are appended. The uri is inserted as given, so a uri that already starts with
     * a slash ends up with two.
     */
    override fun startDiscoveryRequest(uri: String, rt: String?): ByteArray =
        (if (rt.isNullOrBlank())
            addTermination("${ATCommand.STORAGE_DISCOVER},/$uri?first")
        else
            addTermination("${ATCommand.STORAGE_DISCOVER},/$uri?first&rt=$rt"))
                .toByteArray()

    /**
     * Unlike the info replies, this keeps the first entry and drops only the last two before
     * DiscoveredResource.mapList runs.
     */
    override fun startDiscoveryResponse(data: ByteArray): List<DiscoveredResource> =
        handleResponse(data, mutableListOf(),
            { DiscoveredResource().mapList(it.subList(0, it.size - 2)) },
            "Device \"Records\" volume is not available")

    /**
     * Uses the same "/uri" form as the start request, but with the query "?next" and no rt filter.
     */
    override fun getNextDiscoveryResourcesRequest(uri: String): ByteArray =
        addTermination("${ATCommand.STORAGE_DISCOVER},/$uri?next").toByteArray()

    override fun getNextDiscoveryResourcesResponse(data: ByteArray): List<DiscoveredResource> =
        handleResponse(data, mutableListOf(),
            { DiscoveredResource().mapList(it.subList(0, it.size - 2)) },
            "No more recordings in \"Records\" volume")

    override fun endDiscoveryRequest(uri: String): ByteArray =
        addTermination("${ATCommand.STORAGE_DISCOVER},/$uri?end").toByteArray()

    override fun endDiscoveryResponse(data: ByteArray): Boolean =
        handleResponse(data, false,
            { isSuccess(data) },
            "Device discovery is not finished")

    override fun deleteRecordRequest(path: String): ByteArray =
        addTermination("${ATCommand.DELETE_RECORD},/$path?end").toByteArray()

    override fun deleteRecordResponse(response: ByteArray): Boolean =
        handleResponse(response, false,
            { isSuccess(response) },
            "Device storage information for \"Records\" volume is not available")

    /**
     * Unlike discovery, directory uris and volume names follow the comma as given, with no slash
     * added.
     */
    override fun createDirectoryRequest(uri: String): ByteArray =
        addTermination("${ATCommand.STORAGE_MKDIR},$uri").toByteArray()

    override fun createDirectoryResponse(data: ByteArray): Boolean =
        handleResponse(data, false,
            { isSuccess(data) },
            "Directory not created")

    override fun removeDirectoryRequest(uri: String): ByteArray =
        addTermination("${ATCommand.STORAGE_RMDIR},$uri").toByteArray()

    override fun removeDirectoryResponse(data: ByteArray): Boolean =
        handleResponse(data, false,
            { isSuccess(data) },
            "Directory not removed")
}
