/*
 * Wraps an Android GATT service and, once at construction, sorts its characteristics into
 * readable, writable and notifiable maps by testing property bits, turning each into a wrapper
 * through the shared mapper. A characteristic with several capabilities lands in several maps.
 */
package com.rentenia.sdk.android.ble.services

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import com.rentenia.sdk.android.ble.utils.GattServiceCharacteristicsMapper
import java.util.UUID

class ServiceInternal(
    gattService: BluetoothGattService,
    private val characteristicMapper: GattServiceCharacteristicsMapper,
) : Service {
    override val uuid: UUID = gattService.uuid
    override val instanceId: Int = gattService.instanceId

    /**
     * Must stay above the three maps: property initializers run top to bottom, so the maps would
     * otherwise read this list before it is set.
     */
    private val characteristics: List<BluetoothGattCharacteristic> = gattService.characteristics

    override val readableCharacteristics: Map<UUID, ReadableCharacteristic> =
        characteristics
            .filter { isAnyPropertyFlagSet(it.properties, BluetoothGattCharacteristic.PROPERTY_READ) }
            .mapNotNull { characteristicMapper.buildReadableCharacteristic(it) }.associateBy { it.uuid }

    override val writableCharacteristics: Map<UUID, WritableCharacteristic> =
        characteristics
            .filter { isAnyPropertyFlagSet(it.properties, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) ||
                      isAnyPropertyFlagSet(it.properties, BluetoothGattCharacteristic.PROPERTY_WRITE) ||
                      isAnyPropertyFlagSet(it.properties, BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE)
            }
            .mapNotNull { characteristicMapper.buildWritableCharacteristic(it) }.associateBy { it.uuid }

    override val notifiableCharacteristics: Map<UUID, NotifiableCharacteristic> =
        characteristics
            .filter { isAnyPropertyFlagSet(it.properties, BluetoothGattCharacteristic.PROPERTY_NOTIFY) ||
                      isAnyPropertyFlagSet(it.properties, BluetoothGattCharacteristic.PROPERTY_INDICATE)
            }
            .mapNotNull { characteristicMapper.buildNotifiableCharacteristic(it) }.associateBy { it.uuid }

    /**
     * True when any bit of the mask is in properties, e.g. properties 0x12 with mask 0x02 gives
     * 0x02, so true.
     */
    private fun isAnyPropertyFlagSet(
        properties: Int,
        propertiesMask: Int
    ): Boolean {
        return (properties and propertiesMask) != 0
    }
}
