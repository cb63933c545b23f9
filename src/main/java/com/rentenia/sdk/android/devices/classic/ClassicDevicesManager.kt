/*
 * Declares the classic Bluetooth device registry. Devices are added, listed and removed by id, and
 * a LorvevelComponent can be attached to or detached from a classic id. Per-device APIs are
 * obtained asynchronously, cleared, or checked for existence.
 */
package com.rentenia.sdk.android.devices.classic

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.di.components.LorvevelComponent

import io.reactivex.Single

interface ClassicDevicesManager {
    fun addDevice(device: BluetoothDevice, noBleAvailable: Boolean)
    fun getDevices(): List<BluetoothDevice>
    fun removeDevice(id: Int)
    fun setFotaController(classicId: Int, lorvevelComponent: LorvevelComponent)
    fun removeFotaController(classicId: Int)
    fun getApiForDevice(id: Int): Single<InternalApi>
    /**
     * This overload takes an LorvevelComponent and yields a FotaApi rather than the general
     * InternalApi.
     */
    fun getApiForDevice(id: Int, lorvevelComponent: LorvevelComponent): Single<FotaApi>
    fun clearApi(id:Int)
    fun isApiCreated(id: Int?): Boolean
}
