/*
 * Bridges the SDK's device interfaces to a connected device through RemoteStateApi. Most members
 * ask IDeviceProvider to build a request, send it with getDataFromTheDevice, and parse the raw
 * reply with the matching response method. Some chain several round trips, such as info followed
 * by UUID, or feature count followed by features. Others filter the text notifications from
 * observeAtService. preferencesApi and manager are lateinit, so they must be assigned before
 * featureList or twsState is used.
 */
package com.rentenia.sdk.android.api.device.domain

import android.bluetooth.BluetoothGattCallback

import com.rentenia.sdk.android.api.device.data.DeviceProvider
import com.rentenia.sdk.android.api.exposed.interfaces.Device
import com.rentenia.sdk.android.api.exposed.interfaces.PreferencesSupported
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.LorvevelSupported
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.IDeviceProvider
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.api.model.DeviceFeature
import com.rentenia.sdk.android.api.model.DeviceInfo
import com.rentenia.sdk.android.api.model.DeviceLocation
import com.rentenia.sdk.android.api.model.DeviceName
import com.rentenia.sdk.android.exceptions.ApiException
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.UUID
import java.util.concurrent.TimeUnit

class DeviceDomain(internal val remoteStateDomain: RemoteStateApi) : Device, PreferencesSupported,
    LorvevelSupported {

    private lateinit var manager: LorvevelManager

    /**
     * Owned by this instance; every request builder here has a matching response parser that the
     * members below pair up.
     */
    internal val dataProvider: IDeviceProvider = DeviceProvider()
    /**
     * Written only by featureList's doOnSuccess; if it is still unassigned then, the access throws
     * inside the chain and the Single fails instead of emitting the list.
     */
    override lateinit var preferencesApi: PreferencesApi

    /**
     * Two round trips: device information first, then the UUID stored into deviceId. Only a UUID
     * failure is swallowed by onErrorReturnItem, which keeps devInfo with whatever deviceId the
     * parser set; a failed information request still errors.
     */
    override val deviceInfo get(): Single<DeviceInfo> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceInformationRequest())
            .map {
                dataProvider.getDeviceInformationResponse(it)
            }
            .flatMap { devInfo ->
                getDeviceUuid()
                    .map { uuid ->
                        devInfo.deviceId = uuid
                        devInfo
                    }
                    .onErrorReturnItem(devInfo)
            }
    }

    /**
     * Same shape as the getters below: one request, one parse of the reply into a String, and
     * errors from the transport pass through unchanged.
     */
    fun getDeviceTypeRequest(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceTypeRequest())
            .map {
                dataProvider.getDeviceTypeResponse(it)
            }
    }

    fun getDeviceManufacturer(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceManufacturerRequest())
            .map {
                dataProvider.getDeviceManufacturerResponse(it)
            }
    }

    fun getDeviceModel(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceModelRequest())
            .map {
                dataProvider.getDeviceModelResponse(it)
            }
    }

    fun getDeviceSoftwareVersion(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceSoftwareVersionRequest())
            .map {
                dataProvider.getDeviceSoftwareVersionResponse(it)
            }
    }

    fun getDeviceFirmwareVersion(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceFirmwareVersionRequest())
            .map {
                dataProvider.getDeviceFirmwareVersionResponse(it)
            }
    }

    fun getDeviceHardwareVersion(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceHardwareVersionRequest())
            .map {
                dataProvider.getDeviceHardwareVersionResponse(it)
            }
    }

    fun getDeviceRevision(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceRevisionRequest())
            .map {
                dataProvider.getDeviceRevisionResponse(it)
            }
    }

    fun getDeviceSerialNumber(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceSerialNumberRequest())
            .map {
                dataProvider.getDeviceSerialNumberResponse(it)
            }
    }

    /**
     * The parsed Boolean is emitted as is; unlike setDeviceName, a false reply is not turned into
     * an error.
     */
    fun setDeviceGender(gender: Int): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.setDeviceGenderRequest(gender))
            .map {
                dataProvider.setDeviceGenderResponse(it)
            }
    }

    /**
     * Uses the same request and parser as getDeviceFirmwareVersion, so both return the same value.
     */
    fun getFirmwareRevision(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceFirmwareVersionRequest())
            .map {
                dataProvider.getDeviceFirmwareVersionResponse(it)
            }
    }

    override val batteryStatus get(): Single<BatteryStatus> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getBatteryStatusRequest())
            .map {
                dataProvider.getBatteryStatusResponse(it)
            }
    }

    /**
     * Each event from either source triggers a fresh battery read. With interval 5000, reads start
     * at 0, 5000 and 10000 ms, plus one for every "+SYSTEM_MODE:pair" or "+SYSTEM_MODE:single"
     * notification.
     */
    override fun observeBatteryStatus(interval: Long): Observable<BatteryStatus> {
        return Observable.merge(
            Observable.interval(0, interval, TimeUnit.MILLISECONDS),
            remoteStateDomain.observeAtService()
                .map {
                    String(it)
                }
                .filter {
                    it.contains("+SYSTEM_MODE:pair") || it.contains("+SYSTEM_MODE:single")
                }
        )
            .flatMap {
                // flatMap does not serialize the reads, so overlapping reads can run together and
                // emit in completion order.
                batteryStatus.toObservable()
            }
    }

    /**
     * `manager` is lateinit, so setLorvevelManager must be called first. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    override val twsState get() = manager.getTwsState()

    /**
     * Returns the parsed Boolean; a false reply is not converted into an error.
     */
    fun setMode(connectionType: Utils.ConnectionType): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.setModeRequest(connectionType))
            .map {
                dataProvider.setModeResponse(it)
            }
    }

    fun getMode(): Single<Utils.ConnectionType> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getModeRequest())
            .map {
                dataProvider.getModeResponse(it)
            }
    }

    /**
     * If the direct reply is not a known notification, it is taken as the name. Otherwise the
     * first later notification that passes the same check is used. If the stream ends with no
     * match, firstOrError fails with NoSuchElementException.
     */
    override val deviceName get(): Single<DeviceName> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getAdvertisementDataRequest())
            .flatMapObservable {
                if (checkIfDeviceNameReceived(it)) {
                    Observable.just(it)
                } else {
                    // Wait for the name response among the other incoming notifications
                    remoteStateDomain.observeAtService()
                        .filter { it ->
                            checkIfDeviceNameReceived(it)
                        }
                }
            }.firstOrError()
            .map {
                dataProvider.getAdvertisementDataResponse(it)
            }
    }

    // True when the data is none of the device's known notification types
    internal fun checkIfDeviceNameReceived(it: ByteArray): Boolean {
        // Kotlin decodes the bytes as UTF-8, and each check is a substring search anywhere in the
        // text.
        val str = String(it)
        return !str.contains(".DEVINFO") &&
                !str.contains("+SYSTEM_MODE") &&
                !str.contains(".UI") &&
                !str.contains(".SYSTEM") &&
                !str.contains(".EAUDIO") &&
                !str.contains(".MODE") &&
                !str.contains(".BLUETOOTH") &&
                !str.contains(".FEATURE") &&
                !str.contains(".LICENSE") &&
                !str.contains(".SYSINFO") &&
                !str.contains(".LOCATION") &&
                !str.contains(".UIAUDIO") &&
                !str.contains(".UICRYPTO") &&
                !str.contains(".FACTORY_RESET") &&
                !str.contains(".UICONTROL") &&
                !str.contains(".UIVOICE") &&
                !str.contains(".STREAM") &&
                !str.contains(".IMU") &&
                !str.contains(".UIHOTKEY") &&
                !str.contains(".UIGESTURE") &&
                !str.contains(".STORAGE") &&
                !str.contains(".TIME") &&
                !str.contains(".UILANGUAGE") &&
                !str.contains(".REMOTE") &&
                !str.contains(".LOG") &&
                !str.contains(".DIRAC")
    }

    /**
     * An empty name fails at once and nothing is sent. A false reply is thrown inside doOnSuccess,
     * which Rx delivers as an ApiException error, and ignoreElement then drops the Boolean.
     */
    override fun setDeviceName(name: String): Completable {
        return if (name.isEmpty()) {
            Completable.error(Exception("Name value shouldn't be empty"))
        } else remoteStateDomain.getDataFromTheDevice(
            dataProvider.setAdvertisementNameRequest(
                name
            )
        )
            .map {
                dataProvider.setAdvertisementNameResponse(it)
            }
            .doOnSuccess {
                if (!it) {
                    throw ApiException("Cannot change advertisement name")
                }
            }
            .ignoreElement()
    }

    /**
     * The count parsed from the first reply becomes the argument of the second request. The parsed
     * list is saved to preferences before subscribers receive it, so a save failure fails the
     * whole Single.
     */
    override val featureList get(): Single<List<DeviceFeature>> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getFeatureCountRequest())
            .map {
                dataProvider.getFeatureCountResponse(it)
            }
            .flatMap {
                remoteStateDomain.getDataFromTheDevice(dataProvider.getFeatureRequest(it))
                    .map {
                        dataProvider.getFeatureResponse(it)
                    }
            }.doOnSuccess {
                preferencesApi.saveFeatures(it)
            }
    }

    /**
     * Re-reads the full list on every call, which also re-saves it. If several features share an
     * id, the first match wins; if none matches, the Single fails with ApiException.
     */
    override fun getFeatureByID(id: String): Single<DeviceFeature> {
        return featureList.map {
            it.firstOrNull { it.featureId == id } ?: throw ApiException("Feature not found: $id")
        }
    }

    /**
     * A false reply becomes an ApiException error, and on success only completion is signalled.
     */
    override fun setFeatureStatus(id: String, status: Utils.State): Completable {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.setFeatureStatusRequest(id, status))
            .map {
                dataProvider.setFeatureStatusResponse(it)
            }
            .doOnSuccess {
                if (!it) {
                    throw ApiException("Cannot update feature")
                }
            }.ignoreElement()
    }

    /**
     * Called only from deviceInfo, where its failure is tolerated.
     */
    private fun getDeviceUuid(): Single<UUID> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getDeviceUuidRequest())
            .map {
                dataProvider.getDeviceUuidResponse(it)
            }
    }

    override val gattCallback get(): BluetoothGattCallback {
        TODO("Not yet implemented")
    }

    /**
     * Uses the BLE channel. Only the text before the first CRLF is checked against six hex pairs
     * separated by ':' or '-'. For example, "A1:B2:C3:D4:E5:F6\r\nOK" passes. If the single reply
     * fails the check, firstOrError signals NoSuchElementException.
     */
    override val classicAddressForBleDevice get(): Single<String> {
        return remoteStateDomain.getBleDataFromTheDevice(dataProvider.getClassicAddressRequest())
            .toObservable()
            .filter {
                val addr = String(it).split("\r\n")[0]
                addr.matches(Regex("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})\$"))
            }
            .map {
                dataProvider.getClassicAddressResponse(it)
            }
            .firstOrError()
    }

    /**
     * A false reply is rethrown as ApiException, so callers see only completion or an error.
     */
    override fun setDeviceLocationState(state: Utils.State): Completable {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.setLocationStateRequest(state))
            .map {
                dataProvider.setLocationStateResponse(it)
            }.doOnSuccess {
                if (!it) {
                    throw ApiException("Cannot update location state")
                }
            }.ignoreElement()
    }

    override val deviceLocationState get(): Single<DeviceLocation> {
        return remoteStateDomain.getDataFromTheDevice(dataProvider.getLocationStateRequest())
            .map {
                dataProvider.getLocationStateResponse(it)
            }
    }

    /**
     * Takes the text between the first and second colon, then cuts it at the first CRLF. For
     * example, "...LOCATION:in_ear\r\n" becomes "in_ear", which maps to IN_EAR. Any value not
     * listed maps to OFF.
     */
    override fun observeDeviceLocationStateChanges(): Observable<DeviceLocation> {
        return remoteStateDomain.observeAtService()
            .map {
                String(it)
            }
            .filter {
                it.contains(".LOCATION")
            }
            .map {
                it.split(":")[1]
            }
            .map {
                it.split("\r\n")[0]
            }
            .map {
                when (it) {
                    "in_charger" -> {
                        DeviceLocation.IN_CHARGER
                    }
                    "in_ear" -> {
                        DeviceLocation.IN_EAR
                    }
                    "outside" -> {
                        DeviceLocation.OUTSIDE
                    }
                    "off" -> {
                        DeviceLocation.OFF
                    }
                    else -> {
                        DeviceLocation.OFF
                    }
                }
            }
    }

    /**
     * Must run before twsState is read. A later call replaces the manager that twsState reads
     * from.
     */
    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        manager = lorvevelManager
    }
}
