/*
 * Helpers that turn an Android BluetoothDevice into the SDK's device object, derive its id, map
 * bond states and print bytes. toInternalDevice passes one Android GATT callback into several
 * roles, adds a dispatcher and an operation executioner, then fills name, id, gendering and
 * identifier from advertisement records.
 */
package com.rentenia.sdk.android.ble.utils

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import com.rentenia.sdk.android.ble.devices.BleDevice
import com.rentenia.sdk.android.ble.devices.BleDeviceInternal
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcherInternal
import com.rentenia.sdk.android.ble.gatt.callback.AndroidGattCallback
import com.rentenia.sdk.android.ble.gatt.callback.GattCommandInstantFailErrorDecorator
import com.rentenia.sdk.android.ble.model.AdvertisementRecord
import com.rentenia.sdk.android.ble.model.Gendering
import com.rentenia.sdk.android.ble.services.ServiceFactory
import com.rentenia.sdk.android.model.BondState

/**
 * The id is the hash of the address string, the same value toInternalDevice assigns to the device
 * it builds.
 */
val BluetoothDevice.id
    get() = address.hashCode()

@JvmName("idOf")
fun BluetoothDevice.getId() = id

fun BluetoothDevice.toInternalDevice(androidGattCallback: AndroidGattCallback, nameRecord: AdvertisementRecord? = null, genderingRecord: AdvertisementRecord? = null): BleDevice {
    val gattCharacteristicCallbacks = GattCommandInstantFailErrorDecorator(androidGattCallback)
    val gattCommandDispatcher = GattCommandDispatcherInternal(GattOperationExecutionerInternal(androidGattCallback), gattCharacteristicCallbacks)

    return BleDeviceInternal(this,
            androidGattCallback,
            androidGattCallback,
            ServiceFactory,
            gattCharacteristicCallbacks,
            gattCommandDispatcher,
            androidGattCallback).apply {
        if (nameRecord != null) {
            // A name record wins over the system name, and its bytes are decoded with the platform
            // default charset.
            name = String(nameRecord.data)
        } else if (!TextUtils.isEmpty(this@toInternalDevice.name)) {
            name = this@toInternalDevice.name
        }
        id = address.hashCode()

        // Records shorter than 3 bytes leave gendering and renteniaIdentifier untouched.
        if (genderingRecord != null && genderingRecord.data.size >= 3) {
            // Only the lowest bit of the last byte counts: a last byte of 0x03 gives LEFT, 0x02
            // gives RIGHT.
            gendering = if ((genderingRecord.data.last().toInt() and 1) != 0) Gendering.LEFT else Gendering.RIGHT
            // True only when the first two bytes are the character 'A' followed by the byte 2.
            isRenteniaIdentifier = genderingRecord.data.take(2).toByteArray().contentEquals(byteArrayOf('A'.toByte(), 2))
        }
    }
}

/**
 * Null and unrecognised values fall back to NOT_BONDED.
 */
fun mapBondState(it: Int?): BondState = when (it) {
    BluetoothDevice.BOND_BONDED -> BondState.BONDED
    BluetoothDevice.BOND_BONDING -> BondState.BONDING
    BluetoothDevice.BOND_NONE -> BondState.NOT_BONDED
    else -> BondState.NOT_BONDED
}

/**
 * Bytes 0x0A and 0xFF print as [0A, FF].
 */
fun ByteArray.toHexString(): String = this.joinToString(", ", "[", "]") { String.format("%02X", it) }
