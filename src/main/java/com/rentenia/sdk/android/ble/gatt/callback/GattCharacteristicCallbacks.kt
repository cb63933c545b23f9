/*
 * Declares the five event streams a GATT client exposes for characteristic reads, writes and
 * change notifications and for descriptor reads and writes, each typed to its own GattEvent.
 */
package com.rentenia.sdk.android.ble.gatt.callback

import com.rentenia.sdk.android.ble.gatt.GattEvent

import io.reactivex.Flowable

interface GattCharacteristicCallbacks {
    val characteristicReadFlowable: Flowable<GattEvent.Characteristic.CharacteristicRead>
    val characteristicWriteFlowable: Flowable<GattEvent.Characteristic.CharacteristicWrite>
    val descriptorWriteFlowable: Flowable<GattEvent.DescriptorWrite>
    val descriptorReadFlowable: Flowable<GattEvent.DescriptorRead>
    val characteristicChangedFlowable: Flowable<GattEvent.Characteristic.CharacteristicChange>
}
