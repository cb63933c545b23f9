/*
 * Declares how callers add and remove Bluetooth devices per DeviceType and list them as
 * ExposedDevice. It also declares how they obtain an InternalApi or FotaApi for a device as RxJava
 * Singles, clear those APIs by int id, and observe isRhoHappened as a stream of booleans.
 */
package com.rentenia.sdk.android.devices.facades

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.devices.DeviceType
import com.rentenia.sdk.android.model.ExposedDevice

import io.reactivex.Observable
import io.reactivex.Single

interface DeviceDiscoveryFacade {
    fun getDevices(type: DeviceType): List<ExposedDevice>
    fun getApiForDevice(bleId: Int?, name: String?, classicId: Int?): Single<InternalApi>
    fun removeDevice(id: Int, type: DeviceType)
    fun addDevice(btDevice: BluetoothDevice?, type: DeviceType)
    fun clearApi(id: Int)
    fun isRhoHappened(): Observable<Boolean>
    /**
     * The classic id is required here, while the BLE id may be null.
     */
    fun getFotaApi(classicId: Int, bleId: Int?): Single<FotaApi>
    fun clearFotaApi(id: Int)
}
