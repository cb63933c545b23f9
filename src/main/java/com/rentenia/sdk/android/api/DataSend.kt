/*
 * Exposes one entry point for custom data exchange with a device by forwarding every CustomApi
 * call to a delegate chosen per call. While the needToUse flag is false, the delegate comes from
 * the discovery facade, looked up with the active device's id and name and the classic device's
 * id. Once the flag is true, a delegate built through a Dagger component for the classic device is
 * used instead. init has to run before any call in the lookup mode. needToUse(true) has to come
 * before setClassicDevice with a non-null device, or the lateinit delegate is read unset.
 */
package com.rentenia.sdk.android.api

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.analytics.IAnalytics
import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.ble.utils.getId
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade
import com.rentenia.sdk.android.di.components.DaggerCustomDataComponent
import com.rentenia.sdk.android.model.ExposedDevice
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

object DataSend: CustomApi {
    private lateinit var customApi: CustomApi
    private var isInitialized = false
    private var activeDevice: ExposedDevice? = null
    private var activeClassicDevice: BluetoothDevice? = null
    /**
     * Chooses between discovery lookup (false, the default) and the prebuilt classic-device
     * delegate (true).
     */
    private var needToUse = false
    private var analytics: IAnalytics? = null

    private lateinit var deviceDiscoveryFacade: DeviceDiscoveryFacade

    internal fun init(discoveryFacade: DeviceDiscoveryFacade, analytics: IAnalytics) {
        isInitialized = true
        this.analytics = analytics
        this.deviceDiscoveryFacade = discoveryFacade
    }

    internal fun setDevice(device: ExposedDevice?) {
        activeDevice = device
    }

    /**
     * The device is stored in every case, but a new delegate is built only when needToUse is
     * already true and the device is non-null; passing null keeps any previous delegate.
     */
    override fun setClassicDevice(device: BluetoothDevice?) {
        activeClassicDevice = device
        if (needToUse) {
            if (device != null) {
                customApi = DaggerCustomDataComponent.builder().device(device).build().getApiProvider()
                customApi.setClassicDevice(device)
            }
        }
    }

    /**
     * Only stores the flag, so switching to true after setClassicDevice leaves the delegate
     * unbuilt until setClassicDevice runs again.
     */
    override fun needToUse(needToUse: Boolean) {
        this.needToUse = needToUse
    }

    // Uses the discovered device's API unless a classic-device API was set up explicitly
    private fun customApi() =
            if (!needToUse) deviceDiscoveryFacade.getApiForDevice(activeDevice?.id, activeDevice?.name, activeClassicDevice?.getId()).map { it.getCustomApi()!! }
            else Single.just(customApi)

    /**
     * The mode and device fields are read when each method is called, not when the returned stream
     * is subscribed. A lookup result with no custom API makes the !! throw inside map, so the
     * stream ends with a NullPointerException.
     */
    override fun readData(characteristic: UUID): Single<ByteArray> = customApi().flatMap { it.readData(characteristic) }

    override fun sendData(characteristic: UUID, data: ByteArray): Completable = customApi().flatMapCompletable { it.sendData(characteristic, data) }

    override fun sendAtData(data: ByteArray): Single<ByteArray> = customApi().flatMap { it.sendAtData(data) }

    override fun subscribeTunnelData(): Observable<ByteArray> = customApi().flatMapObservable { it.subscribeTunnelData() }

    override fun subscribeSppData(): Observable<ByteArray> = customApi().flatMapObservable { it.subscribeSppData() }
    override fun subscribeBleData(): Observable<ByteArray> = customApi().flatMapObservable { it.subscribeBleData() }

    override fun sendTunnelData(data: ByteArray): Single<ByteArray> = customApi().flatMap { it.sendTunnelData(data) }

    /**
     * The four file-transfer methods pass the delegate's Int stream through unchanged, whichever
     * transport is named.
     */
    override fun readFileOverBle(sourcePath: String, destinationPath: String): Observable<Int> = customApi().flatMapObservable { it.readFileOverBle(sourcePath, destinationPath) }

    override fun readFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int> = customApi().flatMapObservable { it.readFileOverClassic(sourcePath, destinationPath) }

    override fun writeFileOverBle(sourcePath: String, destinationPath: String): Observable<Int> = customApi().flatMapObservable { it.writeFileOverBle(sourcePath, destinationPath) }

    override fun writeFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int> = customApi().flatMapObservable { it.writeFileOverClassic(sourcePath, destinationPath) }

    override fun sendSppData(toByteArray: ByteArray): Single<ByteArray> = customApi().flatMap { it.sendSppData(toByteArray) }

    override fun sendEcho(data: ByteArray): Single<String> = customApi().flatMap { it.sendEcho(data) }

}
