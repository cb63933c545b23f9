/*
 * Exposes queries and settings for the currently active Bluetooth device as RxJava streams. Each
 * public member first calls verifyData. It then resolves a per-device API through
 * deviceDiscoveryFacade, attaches preferencesApi to the returned Device and hands the request to
 * it. One-shot members use a Single lookup. The observe methods instead re-resolve the API on
 * every emission of isRhoHappened and switch to the newest device stream. Most members also record
 * an analytics event with a count of 1.
 */
package com.rentenia.sdk.android.api.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCallback

import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Device
import com.rentenia.sdk.android.api.exposed.interfaces.PreferencesSupported
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

/**
 * Analytics events fire when a member is read or called, not when the returned stream is
 * subscribed, so an unsubscribed stream is still counted.
 */
class DeviceImpl : BaseExposedApi(), com.rentenia.sdk.android.api.exposed.interfaces.Device {



    /**
     * The default classic device is read from activeClassicDevice at call time. Because
     * preferencesApi is set in doOnSuccess, it is already on the Device before any caller's
     * flatMap uses it.
     */
    private fun deviceInformationApi(device: ExposedDevice?, classicDevice: BluetoothDevice? = activeClassicDevice): Single<Device> {
        return deviceDiscoveryFacade.getApiForDevice(device?.id, device?.name, classicDevice?.id)
            .map { amsApi -> amsApi.getDeviceInformation() }
            .doOnSuccess { deviceInfo -> (deviceInfo as PreferencesSupported).preferencesApi = preferencesApi }
    }

    private fun observableDeviceInformationApi(device: ExposedDevice?, classicDevice: BluetoothDevice? = activeClassicDevice): Observable<Device> {
        // switchMapSingle drops a lookup still in flight when isRhoHappened emits again, so
        // downstream only sees the Device resolved for the latest emission.
        return deviceDiscoveryFacade.isRhoHappened().switchMapSingle {
            deviceDiscoveryFacade.getApiForDevice(device?.id, device?.name, classicDevice?.id)
                .map { amsApi -> amsApi.getDeviceInformation() }
                .doOnSuccess { deviceInfo -> (deviceInfo as PreferencesSupported).preferencesApi = preferencesApi }
        }
    }

    override val gattCallback get(): BluetoothGattCallback {
        verifyData()
        // The callback is keyed by the active device's id. A null provider or device at this point
        // throws a NullPointerException from the !! operator.
        return gattCallbackProvider!!.getGattCallback(activeDevice!!.id)
    }

    override val classicAddressForBleDevice get(): Single<String> {
        verifyData()
        return deviceInformationApi(activeDevice).flatMap {
            // retry(1) resubscribes only the address request, not the API lookup, so the request
            // gets at most two attempts in total.
            it.classicAddressForBleDevice.retry(1)
        }
    }

    override val deviceInfo get(): Single<com.rentenia.sdk.android.api.model.DeviceInfo> {
        verifyData()
        analyticsManager.trackEvent("device_info", 1)
        // Subscription and result delivery are both pinned to the main thread here, while the
        // other getters leave threading to the caller and the device API.
        return deviceInformationApi(activeDevice).flatMap { api -> api.deviceInfo }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
    }

    override val batteryStatus get(): Single<com.rentenia.sdk.android.api.model.BatteryStatus> {
        verifyData()
        analyticsManager.trackEvent("battery_level", 1)
        return deviceInformationApi(activeDevice).flatMap { api -> api.batteryStatus }
    }

    override fun observeBatteryStatus(interval: Long): Observable<com.rentenia.sdk.android.api.model.BatteryStatus> {
        verifyData()
        analyticsManager.trackEvent("battery_level", 1)
        // switchMap cancels the battery stream of the previous Device whenever a new Device
        // arrives. The interval is passed through unchanged.
        return observableDeviceInformationApi(activeDevice).switchMap { api -> api.observeBatteryStatus(interval) }
            .onErrorResumeNext { throwable: Throwable ->
                // A broken pipe yields a placeholder status that the filter below drops
                if (throwable is IOException && throwable.message == "Broken pipe") {
                    // After the resume, no further statuses arrive, so a broken pipe ends the
                    // stream as a normal completion instead of an error. Any other error is passed
                    // on unchanged.
                    Observable.just(com.rentenia.sdk.android.api.model.BatteryStatus(-2, -2))
                } else {
                    Observable.error(throwable)
                }
            }.filter { result -> result.left != -2 && result.left != -2
            }
    }

    override val twsState get(): Single<Utils.TwsMode> {
        verifyData()
        analyticsManager.trackEvent("get_tws_state", 1)
        return deviceInformationApi(activeDevice).flatMap { api -> api.twsState }
    }

    override val deviceName get(): Single<com.rentenia.sdk.android.api.model.DeviceName> {
        verifyData()
        analyticsManager.trackEvent("device_name", 1)
        return deviceInformationApi(activeDevice).flatMap { api -> api.deviceName }
    }

    override fun setDeviceName(name: String): Completable {
        verifyData()
        analyticsManager.trackEvent("set_device_name", 1)
        return deviceInformationApi(activeDevice).flatMapCompletable { it.setDeviceName(name) }
    }

    override val featureList get(): Single<List<com.rentenia.sdk.android.api.model.DeviceFeature>> {
        verifyData()
        analyticsManager.trackEvent("get_feature_list", 1)
        return deviceInformationApi(activeDevice).flatMap { api -> api.featureList }
    }

    override fun getFeatureByID(id: String): Single<com.rentenia.sdk.android.api.model.DeviceFeature> {
        verifyData()
        analyticsManager.trackEvent("get_feature_by_id", 1)
        return deviceInformationApi(activeDevice).flatMap { api -> api.getFeatureByID(id) }
    }

    override fun setFeatureStatus(id: String, status: Utils.State): Completable {
        verifyData()
        analyticsManager.trackEvent("set_feature_status", 1)
        return deviceInformationApi(activeDevice).flatMapCompletable { api -> api.setFeatureStatus(id, status) }
    }

    /**
     * Unlike most members, the location setter and getter record no analytics event.
     */
    override fun setDeviceLocationState(state: Utils.State): Completable {
        verifyData()
        return deviceInformationApi(activeDevice).flatMapCompletable { api -> api.setDeviceLocationState(state) }
    }

    override val deviceLocationState get(): Single<com.rentenia.sdk.android.api.model.DeviceLocation> {
        verifyData()
        return deviceInformationApi(activeDevice).flatMap { api -> api.deviceLocationState }
    }

    override fun observeDeviceLocationStateChanges(): Observable<com.rentenia.sdk.android.api.model.DeviceLocation> {
        verifyData()
        return observableDeviceInformationApi(activeDevice)
            .switchMap { api -> api.observeDeviceLocationStateChanges() }
            .onErrorResumeNext { throwable: Throwable ->
                if (throwable is IOException && throwable.message == "Broken pipe") {
                    // A broken pipe becomes UNDEFINED, which the filter below removes, so the
                    // stream completes instead of failing. That filter also drops UNDEFINED values
                    // reported by the device itself.
                    Observable.just(com.rentenia.sdk.android.api.model.DeviceLocation.UNDEFINED)
                } else {
                    Observable.error(throwable)
                }
            }
            .filter { deviceLocation -> deviceLocation != com.rentenia.sdk.android.api.model.DeviceLocation.UNDEFINED }
    }
}
