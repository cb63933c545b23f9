/*
 * The public view of a device: identity, the platform BluetoothDevice, and its connection state as
 * both a stream and a current value.
 */
package com.rentenia.sdk.android.model

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.devices.ConnectionState
import io.reactivex.Observable

interface ExposedDevice {
    val name: String
    val address: String
    val systemDevice: BluetoothDevice
    val observeConnectionStateChange: Observable<ConnectionState>
    val connectionState: ConnectionState
    val id: Int
}
