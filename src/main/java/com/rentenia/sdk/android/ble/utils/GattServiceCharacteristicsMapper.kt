/*
 * Wraps Android BluetoothGattCharacteristic objects from one GATT service into SDK characteristics
 * that can be read, written or observed for notifications. A mapper holds the owning service's
 * UUID and instance id, one command dispatcher and one set of callback streams. Each build method
 * copies the characteristic's own UUID and instance id and passes these shared pieces along, so
 * all characteristics built by one mapper send commands through the same dispatcher and listen on
 * the same flowables.
 */
package com.rentenia.sdk.android.ble.utils

import android.bluetooth.BluetoothGattCharacteristic
import com.rentenia.sdk.android.ble.characteristics.GattDescriptorInternal
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristicInternal
import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristicInternal
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristicInternal
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcher
import com.rentenia.sdk.android.ble.gatt.callback.GattCharacteristicCallbacks
import java.util.UUID

/**
 * The service UUID is paired with the service instance id so that two services sharing a UUID on
 * one device stay distinguishable in the built characteristics.
 */
class GattServiceCharacteristicsMapper(private val serviceUUID: UUID,
                                                private val serviceInstanceId: Int,
                                                private val characteristicCallbacks: GattCharacteristicCallbacks,
                                                private val gattCommandDispatcher: GattCommandDispatcher) {

    /**
     * The read wrapper receives only the read-result stream, so it learns of completed reads but
     * not of writes or value changes.
     */
    internal fun buildReadableCharacteristic(btCharacteristic: BluetoothGattCharacteristic): ReadableCharacteristic {
        return ReadableCharacteristicInternal(btCharacteristic.uuid,
                                              btCharacteristic.instanceId,
                                              serviceUUID,
                                              serviceInstanceId,
                                              gattCommandDispatcher,
                                              characteristicCallbacks.characteristicReadFlowable)

    }

    /**
     * The write wrapper receives only the write-result stream, matching the read case.
     */
    internal fun buildWritableCharacteristic(btCharacteristic: BluetoothGattCharacteristic): WritableCharacteristic {
        return WritableCharacteristicInternal(btCharacteristic.uuid,
                                              btCharacteristic.instanceId,
                                              serviceUUID,
                                              serviceInstanceId,
                                              gattCommandDispatcher,
                                              characteristicCallbacks.characteristicWriteFlowable)

    }

    /**
     * The notifiable wrapper gets more than the others: the characteristic's descriptors plus the
     * value-changed stream and both descriptor read and write streams.
     */
    internal fun buildNotifiableCharacteristic(btCharacteristic: BluetoothGattCharacteristic): NotifiableCharacteristic {
        return NotifiableCharacteristicInternal(btCharacteristic.uuid,
                                                btCharacteristic.instanceId,
                                                serviceUUID,
                                                serviceInstanceId,
                                                gattCommandDispatcher,
                                                btCharacteristic.descriptors.map { GattDescriptorInternal(it) },
                                                characteristicCallbacks.characteristicChangedFlowable,
                                                characteristicCallbacks.descriptorWriteFlowable,
                                                characteristicCallbacks.descriptorReadFlowable)
    }

}
