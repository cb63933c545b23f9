/*
 * Routes device bookkeeping to a BLE manager or a classic manager by DeviceType, and hands out
 * InternalApi and FotaApi objects for a chosen device. When an InternalApi is first obtained, a
 * Lorvevel setup starts in the background: it finds the chip, builds a LorvevelComponent,
 * connects, wires the manager into the api and then waits for a disconnection. lorvevelComponents,
 * setupDisposables and isInitializing are shared by getApiForDevice, getFotaApi, clearFotaApi and
 * the setup's callbacks. getFotaApi relies on getApiForDevice to start that setup, then polls
 * lorvevelComponents until the component appears.
 */
package com.rentenia.sdk.android.devices.facades

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.SparseArray

import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCase
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.devices.DeviceType
import com.rentenia.sdk.android.devices.ble.BleDevicesManager
import com.rentenia.sdk.android.devices.classic.ClassicDevicesManager
import com.rentenia.sdk.android.di.components.LorvevelComponent
import com.rentenia.sdk.android.di.components.DaggerLorvevelComponent
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.model.ExposedDevice

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.net.ConnectException
import java.util.concurrent.TimeUnit

/**
 * Groups fully or partially initialized device objects.
 * It is responsible for tracking and storing the connected device.
 */
internal class DeviceDiscoveryFacadeImpl(
    private val bleDevicesManager: BleDevicesManager,
    private val btClassicDeviceManager: ClassicDevicesManager,
    private val preferencesApi: PreferencesApi,
    private val context: Context,
    private val isFotaRunningUseCase: IsFotaRunningUseCase
) : DeviceDiscoveryFacade, BleDevicesManager by bleDevicesManager {
    /**
     * Allows only one Lorvevel component setup at a time across all devices. It is cleared when that
     * setup ends, fails, or clearFotaApi runs.
     */
    @Volatile
    private var isInitializing = false
    /**
     * Lorvevel components keyed by device id. An entry appears when setup builds the component,
     * before it connects, and is removed when setup ends or fails. getApiForDevice treats an entry
     * as a sign that setup has already started, and getFotaApi waits for one.
     */
    private val lorvevelComponents = SparseArray<LorvevelComponent>()

    /**
     * Setup subscriptions, keyed like lorvevelComponents.
     */
    private val setupDisposables = SparseArray<Disposable>()

    /**
     * Starts at false so subscribers get a value right away. True is emitted each time a device's
     * Lorvevel connection ends.
     */
    private val rhoSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * A null device is ignored. Any type other than LE goes to the classic manager.
     */
    override fun addDevice(btDevice: BluetoothDevice?, type: DeviceType) {
        btDevice?.let {
            if (type == DeviceType.LE) {
                bleDevicesManager.addDevice(btDevice)
            } else {
                // The second argument is true only while the BLE manager holds no devices.
                btClassicDeviceManager.addDevice(btDevice, bleDevicesManager.getDevices().isEmpty())
            }
        }
    }

    override fun getDevices(type: DeviceType): List<ExposedDevice> =
        if (type == DeviceType.LE)
            bleDevicesManager.getDevices() as List<ExposedDevice>
        else
            bleDevicesManager.getDevices() as List<ExposedDevice>


    override fun removeDevice(id: Int, type: DeviceType) {
        if (type == DeviceType.LE) {
            bleDevicesManager.removeDevice(id)
        } else {
            btClassicDeviceManager.removeDevice(id)
        }
    }

    override fun clearApi(id: Int) {
        btClassicDeviceManager.clearApi(id)
    }

    /**
     * Clears the flag first, then disposes the running setup subscription so its completion
     * callbacks never run. After that it drops the component and the fota controller for that id.
     */
    override fun clearFotaApi(id: Int) {
        isInitializing = false
        synchronized(setupDisposables) {
            setupDisposables.get(id)?.dispose()
            setupDisposables.remove(id)
        }
        synchronized(lorvevelComponents) { lorvevelComponents.remove(id) }
        btClassicDeviceManager.removeFotaController(id)
    }

    /**
     * If no component exists yet, it triggers getApiForDevice, which may start setup. It then
     * retries a check on new threads until the component shows up or 7 minutes pass, and finally
     * asks the classic manager for the FotaApi on the main thread.
     */
    override fun getFotaApi(classicId: Int, bleId: Int?): Single<FotaApi> {
        // The BLE id wins when present. For example, classicId 4 with bleId 9 uses key 9, and
        // classicId 4 with bleId null uses key 4.
        val id = bleId ?: classicId
        val name = if (bleId != null) {
            bleDevicesManager.getDevices().find { it.id == bleId }?.device?.name
        } else {
            btClassicDeviceManager.getDevices().find { it.id == classicId }?.name
        }
        // doOnNext throws while the entry is missing, and retry() resubscribes each time. If the 7
        // minutes run out, the timeout error ends the Single.
        return if (synchronized(lorvevelComponents) { lorvevelComponents.get(id) } == null) {
            getApiForDevice(bleId, name, classicId).flatMap {
                // Polls until the lorvevel component for this device has been created, for at most
                // the time a whole update may take
                Observable.fromCallable { true }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext { if (synchronized(lorvevelComponents) { lorvevelComponents.get(id) } == null) throw Exception() }
                    .retry()
                    .timeout(7, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapSingle {
                        val component = synchronized(lorvevelComponents) { lorvevelComponents.get(id) }
                        CommonLogger.log("getFotaApi execute $component")
                        btClassicDeviceManager
                            .getApiForDevice(id, component)
                    }
                    .firstOrError()
            }
        } else {
            // A component already exists, so the FotaApi is requested at once without polling.
            btClassicDeviceManager.getApiForDevice(id, synchronized(lorvevelComponents) { lorvevelComponents.get(id) })
        }
    }

    /**
     * Picks the BLE api or the classic api, then attaches a side effect that may start Lorvevel
     * setup for the resolved device.
     */
    override fun getApiForDevice(bleId: Int?, name: String?, classicId: Int?): Single<InternalApi> {
        // The BLE path is used only when a bleId is given and the classic manager has not yet
        // created an api for classicId. Any BLE error retries this method on the classic path.
        val single = if (bleId != null && !btClassicDeviceManager.isApiCreated(classicId)) {
            bleDevicesManager.getApiForDevice(id = bleId, name = name)
                .onErrorResumeNext {
                    // fall back to the api of the classic device
                    getApiForDevice(null, null, classicId)
                }
        } else {
            // The classic path takes the classic device matching classicId, or the first classic
            // device when none matches.
            if (btClassicDeviceManager.getDevices().isEmpty()) {
                Single.error(ConnectException("Please check connection with the device"))
            } else {
                // For example, with classic devices 3 and 7 and classicId 5, nothing matches, so
                // device 3 is used.
                btClassicDeviceManager
                    .getApiForDevice((btClassicDeviceManager.getDevices().find { it.id == classicId }
                        ?: btClassicDeviceManager.getDevices()[0]).id)

            }
        }
        // Runs on every success, but starts Lorvevel setup only once per id and only while no other
        // setup is running.
        return single.doOnSuccess { api ->
            val device = if (bleId == null) {
                // A null classicId matches no device, so no setup starts on this path.
                btClassicDeviceManager.getDevices().find { classicId != null && it.id == classicId }
            } else {
                bleDevicesManager.getDevices().find { it.id == bleId }?.device
            }
            val id = bleId ?: classicId
            id?.let {
                if (synchronized(lorvevelComponents) { lorvevelComponents.get(id) } == null) {
                    CommonLogger.log("getApiForDevice $device")
                    // Setup needs a resolved device and no other setup in progress. If another
                    // setup is running, this success passes without starting one.
                    if (device != null && !isInitializing) {
                        api.setClassicDevice(device)
                        isInitializing = true
                        val chip = preferencesApi.getChip(device.address)
                        CommonLogger.log("getApiForDevice chip from preferences $chip")
                        // The chip is cached per device address. A non-empty stored value skips
                        // the device-information request, and a fetched value is written back for
                        // next time.
                        val chipRequest = if (chip.isNotEmpty()) {
                            Single.just(chip)
                        } else {
                            api.getDeviceInformation().deviceInfo.map { it.chip }
                                .doOnSuccess { chip ->
                                    CommonLogger.log("getApiForDevice chip after request $chip")
                                    preferencesApi.setChip(device.address, chip) }
                        }
                        val setup = chipRequest.flatMap { chip ->
                            val lorvevelComponent = initLorvevelComponent(device, chip)
                            val lorvevelManager = lorvevelComponent.getLorvevelManager()
                            CommonLogger.logWarning("lorvevelManager $lorvevelManager")
                            lorvevelManager.connect("connect").doOnNext {
                                // Any value other than -1, null included, counts as a usable
                                // connection, and the controllers are wired into the manager and
                                // the api.
                                if (it == null || it != -1) {
                                    CommonLogger.log("init fota controller")
                                    btClassicDeviceManager.setFotaController(id, lorvevelComponent)
                                    lorvevelManager.deviceControl = lorvevelComponent.getLorvevelDeviceController()
                                    lorvevelManager.peqManager = lorvevelComponent.getLorvevelPeqControl()
                                    lorvevelManager.fotaControl = lorvevelComponent.getLorvevelFotaControl()
                                    api.setLorvevelManager(lorvevelManager)
                                }
                            }.flatMapSingle {
                                // After a usable connect, the Single completes only when
                                // listenForDisconnection emits. A -1 completes it immediately.
                                if (it != -1) {
                                    lorvevelManager.listenForDisconnection()
                                } else {
                                    Single.just(it)
                                }
                            }.firstOrError()
                        }.subscribe({
                            // Runs when the connection ends or after a -1 connect. It undoes setup
                            // state so a later getApiForDevice can start over, and it emits true
                            // to isRhoHappened subscribers.
                            isInitializing = false
                            CommonLogger.logWarning("Remove lorvevel component")
                            synchronized(lorvevelComponents) { lorvevelComponents.remove(id) }
                            api.setClassicDevice(null)
                            btClassicDeviceManager.removeFotaController(id)
                            rhoSubject.onNext(true)
                        }, {
                            // Same cleanup as on success, but nothing is emitted on rhoSubject.
                            isInitializing = false
                            CommonLogger.logError(it)
                            synchronized(lorvevelComponents) { lorvevelComponents.remove(id) }
                            api.setClassicDevice(null)
                            btClassicDeviceManager.removeFotaController(id)
                        })
                        // Kept so clearFotaApi can cancel this setup by id.
                        synchronized(setupDisposables) { setupDisposables.put(id, setup) }
                    }
                }
            }
        }
    }

    /**
     * The FOTA check runs when each value is emitted. While an update runs, values are dropped,
     * including the initial false replayed to a new subscriber.
     */
    override fun isRhoHappened(): Observable<Boolean> =
        rhoSubject.toSerialized().filter { !isFotaRunningUseCase.isFotaRunning() }

    private fun initLorvevelComponent(bluetoothDevice: BluetoothDevice, chip: String): LorvevelComponent {
        // Reuses a component already stored under this device's id instead of building a second
        // one.
        val lorvevelComponent = synchronized(lorvevelComponents) { lorvevelComponents[bluetoothDevice.id] }
        return if (lorvevelComponent != null) {
            CommonLogger.logWarning("initLorvevelComponent exists")
            lorvevelComponent
        } else {
            CommonLogger.logWarning("initLorvevelComponent")
            DaggerLorvevelComponent.builder()
                .classicAddress(bluetoothDevice.address)
                .classicName(bluetoothDevice.name)
                .chip(chip)
                .isBle(!(btClassicDeviceManager.getDevices().contains(bluetoothDevice)))
                .context(context)
                .build()
                .also { synchronized(lorvevelComponents) { lorvevelComponents.put(bluetoothDevice.id, it) } }
        }
    }
}
