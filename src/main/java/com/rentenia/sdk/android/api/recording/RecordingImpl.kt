/*
 * Exposes recording controls by forwarding each call to the device-specific Recording or Storage
 * API that deviceDiscoveryFacade resolves. The lookup uses the active device's id and name plus
 * the active classic device's id. Each public member calls verifyData first, then records an
 * analytics event. Only after both does it return the chain that resolves the API and delegates to
 * it.
 */
package com.rentenia.sdk.android.api.recording

import android.bluetooth.BluetoothDevice
import android.net.Uri
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Recording
import com.rentenia.sdk.android.api.exposed.interfaces.Storage
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.model.Volume
import com.rentenia.sdk.android.utils.SamplingRate
import io.reactivex.Completable
import io.reactivex.Single

class RecordingImpl : BaseExposedApi(), Recording {

    /**
     * Both helpers resolve the same per-device API. A null device or classic device passes null
     * ids, and the default argument reads activeClassicDevice anew at each call.
     */
    private fun audioRecordingApi(
        device: ExposedDevice?,
        classicDevice: BluetoothDevice? = activeClassicDevice
    ): Single<Recording> = deviceDiscoveryFacade.getApiForDevice(device?.id, device?.name, classicDevice?.id)
        .map { it.getRecording() }

    private fun storageApi(
        device: ExposedDevice?,
        classicDevice: BluetoothDevice? = activeClassicDevice
    ): Single<Storage> = deviceDiscoveryFacade.getApiForDevice(device?.id, device?.name, classicDevice?.id)
        .map { it.getStorage() }

    override fun setSamplingRate(rate: SamplingRate): Completable {
        verifyData()
        // The event carries the rate's value, while the other events pass a fixed 1.
        analyticsManager.trackEvent("setSamplingRate", rate.value)
        return audioRecordingApi(activeDevice)
            .flatMapCompletable { it.setSamplingRate(rate) }
    }

    override val samplingRate get(): Single<SamplingRate> {
        verifyData()
        analyticsManager.trackEvent("getSamplingRate", 1)
        return audioRecordingApi(activeDevice)
            .flatMap { it.samplingRate }
    }

    override fun startRecording(): Completable {
        verifyData()
        analyticsManager.trackEvent("startRecording", 1)
        return audioRecordingApi(activeDevice)
            .flatMapCompletable { it.startRecording() }
    }

    override fun stopRecording(): Completable {
        verifyData()
        analyticsManager.trackEvent("stopRecording", 1)
        return audioRecordingApi(activeDevice)
            .flatMapCompletable { it.stopRecording() }
    }

    /**
     * Lists the RECORDS volume by turning the enum constant's name into a Uri with Uri.parse and
     * keeping only each resource's path, so an empty volume yields an empty list.
     */
    override val recordList get(): Single<List<String>> {
        verifyData()
        analyticsManager.trackEvent("getRecordList", 1)
        return storageApi(activeDevice)
            .flatMap { it.discover(Uri.parse(Volume.RECORDS.name)) }
            .map { resources -> resources.map { it.path } }
    }

    override fun getRecord(path: String): Single<ByteArray> {
        TODO("Not implemented yet")
    }

    override fun deleteRecord(path: String): Completable {
        TODO("Not implemented yet")
    }
}
