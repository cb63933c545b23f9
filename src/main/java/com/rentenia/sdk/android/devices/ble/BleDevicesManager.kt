/*
 * Declares how BLE devices are registered, listed and removed by integer id, and how a connected
 * device's InternalApi is obtained asynchronously.
 */
package com.rentenia.sdk.android.devices.ble

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.ble.devices.BleDevice

import io.reactivex.Single

interface BleDevicesManager {
    fun addDevice(btDevice: BluetoothDevice)
    fun getDevices(): List<BleDevice>
    fun removeDevice(id: Int)
    fun getApiForDevice(id: Int, name: String?): Single<InternalApi>
}
