/*
 * Contract for running GATT operations one at a time with explicit release.
 */
package com.rentenia.sdk.android.ble.utils

import android.bluetooth.BluetoothGatt

interface GattOperationExecutioner {
    fun clear()
    fun scheduleForExecution(gatt: BluetoothGatt, action: (BluetoothGatt) -> Boolean)
}
