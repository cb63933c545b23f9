/*
 * Collects the characteristic with the given UUID from the service's notifiable, readable and
 * writable maps, in that order, and fails when none of them has it.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import com.rentenia.sdk.android.ble.services.Service
import com.rentenia.sdk.android.exceptions.BleCharacteristicNotFoundException
import java.util.UUID
import java.util.concurrent.Callable

internal class BleRequestorFindCharacteristicsCallable(
    private val service: Service?,
    private val characteristic: UUID,
    private val serviceUuid: UUID
) : Callable<List<BaseCharacteristic>> {
        override fun call(): List<BaseCharacteristic> {
                val list = mutableListOf<BaseCharacteristic>()
                // When the service is null, all three lookups are skipped and the list stays
                // empty, which leads to the error below.
                service?.notifiableCharacteristics?.get(characteristic)?.let { list.add(it) }
                service?.readableCharacteristics?.get(characteristic)?.let { list.add(it) }
                service?.writableCharacteristics?.get(characteristic)?.let { list.add(it) }
                if (list.isEmpty()) {
                    // Thrown from call, so Observable.fromCallable delivers it as a stream error,
                    // which the recovery and empty-list functions handle.
                    throw BleCharacteristicNotFoundException(
                            "No characteristic with uuid=$characteristic found in service $serviceUuid")
                }
                return list
        }
}
