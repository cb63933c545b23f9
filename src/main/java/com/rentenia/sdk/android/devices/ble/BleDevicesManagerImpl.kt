/*
 * Keeps a registry of BLE devices and builds one InternalApi per connected device. addDevice wraps
 * a BluetoothDevice with its GATT callback and subscribes to its connection state. A CONNECTED
 * event creates the API and a DISCONNECTED event clears it. getApiForDevice also builds a missing
 * API on demand. The device list, the API map and the subscription map are all keyed by the same
 * device id, and removeDevice tears down all three.
 */
package com.rentenia.sdk.android.devices.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.SparseArray

import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.devices.BleDevice
import com.rentenia.sdk.android.ble.gatt.callback.AndroidGattCallback
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.ble.utils.toInternalDevice
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.devices.ConnectionState
import com.rentenia.sdk.android.di.DaggerDataComponent
import com.rentenia.sdk.android.exceptions.DeviceNotFoundException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.utils.Extensions

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.net.ConnectException

internal class BleDevicesManagerImpl internal constructor(
    private val preferencesApi: PreferencesApi,
    private val decoder: IDecoder,
    private val androidGattCallback: IAndroidGattCallbackProvider,
    private val context: Context
) : BleDevicesManager {

    //region fields
    private val bleDevices = mutableListOf<BleDevice>()
    /**
     * Holds entries only for devices that reached CONNECTED, because both callers of createApi
     * check that state first.
     */
    private val apis: SparseArray<InternalApi> = SparseArray()
    /**
     * Holds one connection-state subscription per device id; only removeDevice disposes it.
     */
    private val disposables: SparseArray<Disposable> = SparseArray()
    //endregion

    //region BleDevicesManager Interface
    override fun addDevice(btDevice: BluetoothDevice) {
        CommonLogger.log("Adding new BT BLE device")
        // A second add with the same id is logged and ignored, so the existing subscription and
        // callback stay in place.
        val bleDevice = bleDevices.firstOrNull { it.id == btDevice.id }
        if (bleDevice != null) {
            CommonLogger.logError("Trying to add existing device")
            return
        }
        // The provider's callback is cast to AndroidGattCallback; any other implementation throws
        // before the device is stored or subscribed.
        val device = btDevice.toInternalDevice(androidGattCallback.getGattCallback(btDevice.id) as AndroidGattCallback)

        bleDevices.add(device)

        // Create the API when the device connects and drop it when it disconnects
        disposables.put(
            btDevice.id,
            device.observeConnectionStateChange.subscribe(
                {
                    if (it == ConnectionState.CONNECTED) {
                        CommonLogger.logWarning("Create BLE API in connected state")
                        createApi(device)
                    }
                    if (it == ConnectionState.DISCONNECTED) {
                        CommonLogger.logWarning("Clear BLE API state is disconnected")
                        // The API is cleared before its entry is dropped, and a later CONNECTED
                        // event builds a fresh one through createApi.
                        apis.get(device.id)?.clear()
                        apis.remove(device.id)
                    }
                },
                {
                    // Errors are only logged, but the stream has terminated, so later state
                    // changes no longer create or drop APIs for this device.
                    CommonLogger.logError(it)
                })
        )
    }

    /**
     * Returns the live internal list, not a copy, so callers see later additions and removals.
     */
    override fun getDevices(): List<BleDevice> {
        return bleDevices
    }

    /**
     * An unknown id makes each step do nothing, because removeAll matches nothing and the
     * SparseArray lookups return null.
     */
    override fun removeDevice(id: Int) {
        CommonLogger.logWarning("removeDevice $id")
        bleDevices.removeAll { it.id == id }
        apis.get(id)?.clear()
        apis.remove(id)
        disposables.get(id)?.dispose()
        disposables.remove(id)
        androidGattCallback.removeGattCallback(id)
    }

    /**
     * The name appears only in error messages. For example, an unknown id yields
     * DeviceNotFoundException and a CONNECTING device yields ConnectException.
     */
    override fun getApiForDevice(id: Int, name: String?): Single<InternalApi> {
        val device = bleDevices.firstOrNull { it.id == id }
        return if (device != null) {
            if (device.connectionState == ConnectionState.CONNECTED) {
                // This covers the case where the CONNECTED event has not yet reached the
                // subscription.
                if (!Extensions.hasItemForKey(apis, id)) {
                    CommonLogger.logWarning("Create BLE API in getApiForDevice")
                    createApi(device)
                }
                Single.just(apis.get(id))
            } else {
                Single.error(ConnectException("Device $name not connected. Please check connection with it"))
            }
        } else {
            Single.error(DeviceNotFoundException("Device $name not found. Please check connection with it"))
        }
    }
    //endregion

    private fun createApi(device: BleDevice) {
        // This guard keeps a single API per id, since both the state subscription and
        // getApiForDevice call this method.
        if (apis.get(device.id) != null) {
            CommonLogger.logError("BLE API not created")
            return
        }
        // A new Dagger component is built for each device, binding this device together with the
        // shared decoder, context and preferences.
        val dependencies = DaggerDataComponent.builder()
            .decoder(decoder)
            .device(device)
            .context(context)
            .preferencesApi(preferencesApi)
            .build()
        apis.put(device.id, dependencies.getApiProvider())
    }
}
