/*
 * Builds a Service from an Android GATT service: a characteristic mapper is set up with the
 * service's UUID, instance id, callbacks and dispatcher, then handed to ServiceInternal, which
 * sorts the characteristics by their property flags.
 */
package com.rentenia.sdk.android.ble.services

import android.bluetooth.BluetoothGattService
import com.rentenia.sdk.android.ble.gatt.GattCommandDispatcher
import com.rentenia.sdk.android.ble.gatt.callback.GattCharacteristicCallbacks
import com.rentenia.sdk.android.ble.utils.GattServiceCharacteristicsMapper

object ServiceFactory {

    fun createService(
        gattService: BluetoothGattService,
        gattCharacteristicCallbacks: GattCharacteristicCallbacks,
        gattCommandDispatcher: GattCommandDispatcher
    ): Service {

        val characteristicMapper = GattServiceCharacteristicsMapper(
            serviceUUID = gattService.uuid,
            serviceInstanceId = gattService.instanceId,
            characteristicCallbacks = gattCharacteristicCallbacks,
            gattCommandDispatcher = gattCommandDispatcher
        )

        return ServiceInternal(gattService, characteristicMapper)
    }
}
