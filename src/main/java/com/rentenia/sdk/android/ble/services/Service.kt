/*
 * Describes one discovered GATT service by UUID and instance id, with its characteristics split
 * into three maps keyed by characteristic UUID according to what each supports.
 */
package com.rentenia.sdk.android.ble.services

import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import java.util.UUID

interface Service {
    val uuid: UUID
    val instanceId: Int
    val notifiableCharacteristics: Map<UUID, NotifiableCharacteristic>
    val readableCharacteristics: Map<UUID, ReadableCharacteristic>
    val writableCharacteristics: Map<UUID, WritableCharacteristic>
}
