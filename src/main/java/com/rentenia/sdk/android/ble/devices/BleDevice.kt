/*
 * Describes a Bluetooth LE device: its platform handle, its discovered services, its MTU and a few
 * mutable flags. It also lets callers register callbacks for connection-state changes and service
 * discovery. Each registration returns a handle, and a callback can be removed on its own or
 * together with all the others of its kind.
 */
package com.rentenia.sdk.android.ble.devices

import android.bluetooth.BluetoothDevice
import arrow.data.Try
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener
import com.rentenia.sdk.android.ble.model.Gendering
import com.rentenia.sdk.android.ble.services.Service
import com.rentenia.sdk.android.devices.ConnectionState
import com.rentenia.sdk.android.model.ExposedDevice

interface BleDevice : ExposedDevice {

    var gendering: Gendering

    val device: BluetoothDevice

    var isRenteniaIdentifier: Boolean

    val mtuSize: Int

    val services: List<Service>

    fun removeServiceDiscoveryListener(callback: (Try<List<Service>>) -> Unit)

    fun removeAllServicesDiscoveryListeners()

    fun removeConnectionChangeListener(callback: (Try<ConnectionState>) -> Unit)

    fun removeAllConnectionChangeListeners()

    fun listenToConnectionChanges(callback: (Try<ConnectionState>) -> Unit): BleCallbackListener

    fun listenToServiceDiscovery(callback: (Try<List<Service>>) -> Unit): BleCallbackListener

    companion object {
        const val NO_DEVICE_NAME = "no name"
    }
}
