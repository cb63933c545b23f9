/*
 * Bridges storage operations to a remote device. Each operation builds a request with
 * FilesCommunicationProvider, sends it through RemoteStateApi.getDataFromTheDevice, and turns the
 * reply into a result with the provider's matching response parser. Most methods make a single
 * request and reply round trip. discover chains several: a start request, then next-page requests
 * while pages keep arriving, then an end request. One provider instance, created per FilesDomain,
 * is shared by every method.
 */
package com.rentenia.sdk.android.api.storage.domain

import android.net.Uri

import com.rentenia.sdk.android.api.exposed.interfaces.Storage
import com.rentenia.sdk.android.api.internal.FilesCommunicationApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.model.DiscoveredResource
import com.rentenia.sdk.android.api.model.GlobalStorageInfo
import com.rentenia.sdk.android.api.storage.data.FilesCommunicationProvider
import com.rentenia.sdk.android.api.storage.model.StorageVolumeInfo
import com.rentenia.sdk.android.model.Volume
import com.rentenia.sdk.android.utils.mergeList

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.Locale

/**
 * Implements both Storage and FilesCommunicationApi over one RemoteStateApi, which carries every
 * request to the device.
 */
class FilesDomain(private val remoteStateDomain: RemoteStateApi): Storage, FilesCommunicationApi {
    /**
     * Serves as both request builder and response parser for every operation below.
     */
    private val filesCommunicationProvider = FilesCommunicationProvider()

    override fun exists(uri: Uri): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun discover(uri: Uri): Single<List<DiscoveredResource>> {
        // aggregate and continueDiscovery are created fresh for each discover call and captured by
        // the lambdas below, so every step of the chain shares them.
        val aggregate = mutableListOf<DiscoveredResource>()
        var continueDiscovery = false

        // The URI is lowercased with Locale.ROOT so the case mapping does not depend on the
        // default locale. The start, next-page and end requests all send this same lowercased
        // string.
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.startDiscoveryRequest(uri.toString().toLowerCase(Locale.ROOT), null))
                .map { filesCommunicationProvider.startDiscoveryResponse(it) }
                .map { aggregate.mergeList(it) }
                .flatMap {
                    // Paging only starts when the merged first batch is non-empty; an empty first
                    // batch goes straight to ending discovery.
                    if(it.isNotEmpty()) {
                        val stringUri = uri.toString().toLowerCase(Locale.ROOT)

                        // keep fetching pages until the device returns an empty one
                        getNextDiscoveryResources(stringUri)
                                .map {
                                    // A non-empty page keeps continueDiscovery true, so
                                    // repeatUntil resubscribes and requests another page; the
                                    // first empty page stops the loop. For example, pages of 3, 2
                                    // and 0 resources cause three next-page requests.
                                    continueDiscovery = it.isNotEmpty()
                                    aggregate.mergeList(it)
                                }
                                .repeatUntil { !continueDiscovery }
                                .toList()
                    }
                    else {
                        continueDiscovery = false
                        Single.just(it)
                    }
                }.flatMap {
                    // The end request is sent once paging finishes, and its Boolean reply is
                    // discarded: the caller receives aggregate.
                    endDiscovery(uri.toString().toLowerCase(Locale.ROOT))
                            .map { aggregate }
                }
    }

    override val volumes get(): List<Volume> {
        TODO("Not yet implemented")
    }

    override fun writeFile(localFilename: String, remoteFilename: String): Completable {
        TODO("Not implemented yet")
    }

    override fun readFile(remoteFilename: String, localFilename: String):Observable<Int> {
        TODO("Not implemented yet")
    }

    private fun getStorageInfo(): Single<GlobalStorageInfo> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.getStorageInfoRequest())
                .map { filesCommunicationProvider.getStorageInfoResponse(it) }
    }

    /**
     * The parsed reply is passed to map on a new StorageVolumeInfo to build the result.
     */
    fun getStorageVolumeInfo(volume: String): Single<StorageVolumeInfo> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.getStorageVolumeInfoRequest(volume))
                .map { filesCommunicationProvider.getStorageVolumeInfoResponse(it) }
                .map { StorageVolumeInfo().map(it) }
    }

    private fun formatAllVolumes(): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.formatAllVolumesRequest())
                .map { filesCommunicationProvider.formatAllVolumesResponse(it) }
    }

    /**
     * Fetches one page of an already started discovery; discover calls it repeatedly and treats an
     * empty list as the last page.
     */
    internal fun getNextDiscoveryResources(uri: String): Single<List<DiscoveredResource>> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.getNextDiscoveryResourcesRequest(uri))
                .map { filesCommunicationProvider.getNextDiscoveryResourcesResponse(it) }
    }

    /**
     * Closes the discovery that discover opened with its start request; discover passes the same
     * lowercased URI string it started with.
     */
    internal fun endDiscovery(uri: String): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.endDiscoveryRequest(uri))
                .map { filesCommunicationProvider.endDiscoveryResponse(it) }
    }

    override fun format(volume: Volume): Single<Boolean> {
        // Only the volume's name is sent to identify it to the device.
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.formatStorageVolumeRequest(volume.name))
                .map { filesCommunicationProvider.formatStorageVolumeResponse(it) }
    }

    override fun deleteRecord(path: String):Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.deleteRecordRequest(path))
                .map { filesCommunicationProvider.deleteRecordResponse(it) }
    }

    override fun createDirectory(uri: Uri): Single<Boolean> {
        // The URI text is sent unchanged, without the lowercasing that discover applies.
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.createDirectoryRequest(uri.toString()))
                .map { filesCommunicationProvider.createDirectoryResponse(it) }
    }

    override fun removeDirectory(uri: Uri): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(filesCommunicationProvider.removeDirectoryRequest(uri.toString()))
                .map { filesCommunicationProvider.removeDirectoryResponse(it) }
    }
}
