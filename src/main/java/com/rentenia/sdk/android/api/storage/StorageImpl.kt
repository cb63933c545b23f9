/*
 * Routes storage calls to the Storage API of the active device, found anew on each call through
 * the device discovery facade. Each operation first calls verifyData, then records an analytics
 * event, then returns a Single that looks up the device API and flatMaps into the same call on it.
 * exists is built on discover rather than on the device API directly.
 */
package com.rentenia.sdk.android.api.storage

import android.bluetooth.BluetoothDevice
import android.net.Uri
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Storage
import com.rentenia.sdk.android.api.model.DiscoveredResource
import com.rentenia.sdk.android.ble.utils.getId
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.model.Volume
import io.reactivex.Single

class StorageImpl : BaseExposedApi(), Storage {

    /**
     * Either device may be null, in which case its identifiers are passed on as null.
     */
    private fun storageApi(device: ExposedDevice?, classicDevice: BluetoothDevice?): Single<Storage> =
            deviceDiscoveryFacade.getApiForDevice(device?.id, device?.name, classicDevice?.getId()).map { it.getStorage() }

    /**
     * Fixed list that is never fetched from a device, yet every read records an analytics event.
     */
    override val volumes get(): List<Volume> {
        analyticsManager.trackEvent("getVolumes", 1)
        return listOf(Volume.AUDIO, Volume.INBOX, Volume.LOG, Volume.RECORDS, Volume.SYSTEM)
    }

    override fun format(volume: Volume): Single<Boolean> {
        verifyData()
        analyticsManager.trackEvent("format", 1)
        return storageApi(activeDevice, activeClassicDevice).flatMap { it.format(volume) }
    }

    override fun exists(uri: Uri): Single<Boolean> {
        verifyData()
        analyticsManager.trackEvent("exists", 1)
        // An empty discovery result gives false and any resource gives true; going through
        // discover also records a discover event.
        return discover(uri).map { it.size > 0 }
    }

    override fun createDirectory(uri: Uri): Single<Boolean> {
        verifyData()
        analyticsManager.trackEvent("createDirectory", 1)
        return storageApi(activeDevice, activeClassicDevice).flatMap { it.createDirectory(uri) }
    }

    override fun removeDirectory(uri: Uri): Single<Boolean> {
        verifyData()
        analyticsManager.trackEvent("removeDirectory", 1)
        return storageApi(activeDevice, activeClassicDevice).flatMap { it.removeDirectory(uri) }
    }

    override fun discover(uri: Uri): Single<List<DiscoveredResource>> {
        verifyData()
        analyticsManager.trackEvent("discover", 1)
        return storageApi(activeDevice, activeClassicDevice).flatMap { it.discover(uri) }
    }
}
