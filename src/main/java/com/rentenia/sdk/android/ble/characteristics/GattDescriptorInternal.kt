/*
 * Reads the descriptor's value and UUID once when built; data-class equality compares only the
 * wrapped descriptor.
 */
package com.rentenia.sdk.android.ble.characteristics

import android.bluetooth.BluetoothGattDescriptor

import java.util.UUID

data class GattDescriptorInternal(private val gattDescriptor: BluetoothGattDescriptor) {
    val value: ByteArray? = gattDescriptor.value
    val uuid: UUID = gattDescriptor.uuid
}
